/*
 * Butter Knife entry point for CartoonActivity: bind returns a new CartoonActivity_ViewBinding
 * that assigns the activity's views.
 */
package com.norvomex.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartoonActivity_ViewBinder implements ViewBinder<CartoonActivity> {
  @Override public Unbinder bind(Finder finder, CartoonActivity target, Object source) {
    return new CartoonActivity_ViewBinding<>(target, finder, source);
  }
}
