/*
 * Binds BabyInfoFragment's eight view fields to views looked up by resource id in source, and
 * clears them again on unbind. The constructor fills every field in one pass. unbind nulls the
 * same fields and drops the fragment reference, so each instance can be unbound only once.
 */
package com.norvomex.main.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

/**
 * 孩子信息-基本信息(头像、昵称等)
 */
public class BabyInfoFragment_ViewBinding<T extends BabyInfoFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled. It stays non-null until unbind clears it, and its null state
   * marks the binding as cleared.
   */
  protected T target;

  public BabyInfoFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required. If the id is absent from source, or the view is not of the given
    // class, Butter Knife throws, and the quoted field description appears in the message.
    target.rl_head_bg = finder.findRequiredViewAsType(source, R.id.rl_head_bg, "field 'rl_head_bg'", RelativeLayout.class);
    target.rl_nick_bg = finder.findRequiredViewAsType(source, R.id.rl_nick_bg, "field 'rl_nick_bg'", RelativeLayout.class);
    target.rl_gender_bg = finder.findRequiredViewAsType(source, R.id.rl_gender_bg, "field 'rl_gender_bg'", RelativeLayout.class);
    target.rl_birth_bg = finder.findRequiredViewAsType(source, R.id.rl_birth_bg, "field 'rl_birth_bg'", RelativeLayout.class);
    target.tv_nick_memo = finder.findRequiredViewAsType(source, R.id.tv_nick_memo, "field 'tv_nick_memo'", TextView.class);
    target.tv_gender_memo = finder.findRequiredViewAsType(source, R.id.tv_gender_memo, "field 'tv_gender_memo'", TextView.class);
    target.tv_birth_memo = finder.findRequiredViewAsType(source, R.id.tv_birth_memo, "field 'tv_birth_memo'", TextView.class);
    target.iv_head_image = finder.findRequiredViewAsType(source, R.id.iv_head_image, "field 'iv_head_image'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_head_bg = null;
    target.rl_nick_bg = null;
    target.rl_gender_bg = null;
    target.rl_birth_bg = null;
    target.tv_nick_memo = null;
    target.tv_gender_memo = null;
    target.tv_birth_memo = null;
    target.iv_head_image = null;

    this.target = null;
  }
}
