/*
 * Butter Knife binder that creates an AccountFragment_ViewBinding for the fragment, passing along
 * the finder and view source.
 */
package com.norvomex.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AccountFragment_ViewBinder implements ViewBinder<AccountFragment> {
  @Override
  public Unbinder bind(Finder finder, AccountFragment target, Object source) {
    return new AccountFragment_ViewBinding<>(target, finder, source);
  }
}
