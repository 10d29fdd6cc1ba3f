/*
 * Connects the four view fields of a CartoonAdapter.MyHolder to views found in the source by
 * resource id, and clears them again on unbind. The target is kept only so unbind can null those
 * fields. After one unbind the binding is spent.
 */
package com.norvomex.main.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class CartoonAdapter$MyHolder_ViewBinding<T extends CartoonAdapter.MyHolder> implements Unbinder {
  protected T target;

  public CartoonAdapter$MyHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required and type-checked. The quoted field name goes into the error if a
    // view is missing or has another type.
    target.mIvItemCartoon = finder.findRequiredViewAsType(source, R.id.iv_item_cartoon, "field 'mIvItemCartoon'", ImageView.class);
    target.mTvItemCartoon = finder.findRequiredViewAsType(source, R.id.tv_item_cartoon, "field 'mTvItemCartoon'", TextView.class);
    target.mIvBuyItemCartoon = finder.findRequiredViewAsType(source, R.id.iv_buy_item_cartoon, "field 'mIvBuyItemCartoon'", ImageView.class);
    target.mItemRoot = finder.findRequiredViewAsType(source, R.id.rl_root_item_cartoon, "field 'mItemRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvItemCartoon = null;
    target.mTvItemCartoon = null;
    target.mIvBuyItemCartoon = null;
    target.mItemRoot = null;

    this.target = null;
  }
}
