/*
 * Entry point Butter Knife calls to bind a LoginAccountFragment. It hands all work to
 * LoginAccountFragment_ViewBinding and returns that object as the Unbinder.
 */
package com.norvomex.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 账户登陆 手机号登录界面
 */

public final class LoginAccountFragment_ViewBinder implements ViewBinder<LoginAccountFragment> {
  @Override
  public Unbinder bind(Finder finder, LoginAccountFragment target, Object source) {
    return new LoginAccountFragment_ViewBinding<>(target, finder, source);
  }
}
