/*
 * Entry point Butter Knife uses for MyAboutFragment. It delegates all lookups to
 * MyAboutFragment_ViewBinding and returns that object as the Unbinder.
 */
package com.norvomex.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * 关于 fragment ViewBinder
 */

public final class MyAboutFragment_ViewBinder implements ViewBinder<MyAboutFragment> {
  @Override
  public Unbinder bind(Finder finder, MyAboutFragment target, Object source) {
    return new MyAboutFragment_ViewBinding<>(target, finder, source);
  }
}
