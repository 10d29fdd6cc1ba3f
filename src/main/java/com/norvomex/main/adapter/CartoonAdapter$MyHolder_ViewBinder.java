/*
 * Gives ButterKnife a binding for a CartoonAdapter.MyHolder by creating the matching view binding
 * over the given source.
 */
package com.norvomex.main.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartoonAdapter$MyHolder_ViewBinder implements ViewBinder<CartoonAdapter.MyHolder> {
  @Override
  public Unbinder bind(Finder finder, CartoonAdapter.MyHolder target, Object source) {
    return new CartoonAdapter$MyHolder_ViewBinding<>(target, finder, source);
  }
}
