/*
 * Gives ButterKnife a binder that builds a fresh view binding for PrivacyActivity on each bind
 * call.
 */
package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivacyActivity_ViewBinder implements ViewBinder<PrivacyActivity> {
  @Override public Unbinder bind(Finder finder, PrivacyActivity target, Object source) {
    // Each call makes a new binding, and that binding is the Unbinder returned to the caller.
    return new PrivacyActivity_ViewBinding<>(target, finder, source);
  }
}
