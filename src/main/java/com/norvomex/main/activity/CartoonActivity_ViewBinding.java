package com.norvomex.main.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

/**
 * Assigns thirteen view fields of a CartoonActivity from the given source when constructed, and
 * sets all of them back to null in unbind. The target reference also acts as a bound flag: unbind
 * clears it, so a second call throws.
 */
public class CartoonActivity_ViewBinding<T extends CartoonActivity> implements Unbinder {
  protected T target;

  public CartoonActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent from the source or the view is not of the
    // given class. The quoted string names the field in that error.
    target.mIvBackCartoon = finder.findRequiredViewAsType(source, R.id.iv_back_cartoon, "field 'mIvBackCartoon'", ImageView.class);
    target.mIvZimuCartoon = finder.findRequiredViewAsType(source, R.id.iv_zimu_cartoon, "field 'mIvZimuCartoon'", ImageView.class);
    target.mIvLifeCartoon = finder.findRequiredViewAsType(source, R.id.iv_life_cartoon, "field 'mIvLifeCartoon'", ImageView.class);
    target.mIvFoodCartoon = finder.findRequiredViewAsType(source, R.id.iv_food_cartoon, "field 'mIvFoodCartoon'", ImageView.class);
    target.mIvChangyongCartoon = finder.findRequiredViewAsType(source, R.id.iv_changyong_cartoon, "field 'mIvChangyongCartoon'", ImageView.class);
    target.mRcvCartoon = finder.findRequiredViewAsType(source, R.id.rcv_cartoon, "field 'mRcvCartoon'", RecyclerView.class);
    target.mIvBuyCartoon = finder.findRequiredViewAsType(source, R.id.iv_buy_cartoon, "field 'mIvBuyCartoon'", ImageView.class);
    target.mIvBuyXDCartoon = finder.findRequiredViewAsType(source, R.id.iv_buy_xd_cartoon, "field 'mIvBuyXDCartoon'", ImageView.class);
    target.mIvCloseBuyCartoon = finder.findRequiredViewAsType(source, R.id.iv_close_buy_cartoon, "field 'mIvCloseBuyCartoon'", ImageView.class);
    target.mRlBuyCartoon = finder.findRequiredViewAsType(source, R.id.rl_buy_cartoon, "field 'mRlBuyCartoon'", RelativeLayout.class);
    target.mIvBlueLight = finder.findRequiredViewAsType(source, R.id.iv_blue_light, "field 'mIvBlueLight'", ImageView.class);
    target.mIvBuySlip = finder.findRequiredViewAsType(source, R.id.iv_buy_slip, "field 'mIvBuySlip'", ImageView.class);
    target.mIvXiaodu = finder.findRequiredViewAsType(source, R.id.iv_xiaodu, "field 'mIvXiaodu'", ImageView.class);
  }

  @Override
  public void unbind() {
    final T target = this.target;
    // A second unbind, after target was cleared below, fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the same thirteen fields assigned in the constructor so the activity no longer holds
    // its views after unbinding.
    target.mIvBackCartoon = null;
    target.mIvZimuCartoon = null;
    target.mIvLifeCartoon = null;
    target.mIvFoodCartoon = null;
    target.mIvChangyongCartoon = null;
    target.mRcvCartoon = null;
    target.mIvBuyCartoon = null;
    target.mIvBuyXDCartoon = null;
    target.mIvCloseBuyCartoon = null;
    target.mRlBuyCartoon = null;
    target.mIvBlueLight = null;
    target.mIvBuySlip = null;
    target.mIvXiaodu = null;

    // Dropping the target both marks the binding as released and stops this object from keeping
    // the activity reachable.
    this.target = null;
  }
}
