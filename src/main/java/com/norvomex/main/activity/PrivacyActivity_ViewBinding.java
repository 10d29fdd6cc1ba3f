/*
 * Binds three views of a PrivacyActivity: the constructor looks up each required view in source
 * through the Finder and stores it in the matching target field. unbind nulls those fields and the
 * target reference, so a second unbind throws IllegalStateException.
 */
package com.norvomex.main.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class PrivacyActivity_ViewBinding<T extends PrivacyActivity> implements Unbinder {
  protected T target;

  public PrivacyActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.rl_container = finder.findRequiredView(source, R.id.rl_container, "field 'rl_container'");
    // The WebView lookup also checks the view's type, while the other two fields take plain views.
    target.wv_dorronex = finder.findRequiredViewAsType(source, R.id.wv_dorronex, "field 'wv_dorronex'", WebView.class);
    target.view_back = finder.findRequiredView(source, R.id.view_back, "field 'view_back'");
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_container = null;
    target.wv_dorronex = null;
    target.view_back = null;

    this.target = null;
  }
}
