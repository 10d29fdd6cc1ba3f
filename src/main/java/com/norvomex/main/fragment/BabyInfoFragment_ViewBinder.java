/*
 * ButterKnife entry for BabyInfoFragment. bind builds a BabyInfoFragment_ViewBinding from target,
 * finder and source and returns it for later unbinding.
 */
package com.norvomex.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BabyInfoFragment_ViewBinder implements ViewBinder<BabyInfoFragment> {
  @Override
  public Unbinder bind(Finder finder, BabyInfoFragment target, Object source) {
    return new BabyInfoFragment_ViewBinding<>(target, finder, source);
  }
}
