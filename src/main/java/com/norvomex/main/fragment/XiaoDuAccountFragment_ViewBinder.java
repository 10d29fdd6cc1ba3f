/*
 * Butter Knife entry for XiaoDuAccountFragment. It builds an XiaoDuAccountFragment_ViewBinding,
 * which performs the lookups, and returns it so the caller can unbind later.
 */
package com.norvomex.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class XiaoDuAccountFragment_ViewBinder implements ViewBinder<XiaoDuAccountFragment> {
  @Override
  public Unbinder bind(Finder finder, XiaoDuAccountFragment target, Object source) {
    return new XiaoDuAccountFragment_ViewBinding<>(target, finder, source);
  }
}
