package com.norvomex.main.activity;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  public WebViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.rl_container = finder.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    target.pb_waiting_new = finder.findRequiredViewAsType(source, R.id.pb_waiting_new, "field 'pb_waiting_new'", ProgressBar.class);
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
    target.mIvBackWeb = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBackWeb'", ImageView.class);
  }

  @Override
  public void unbind() {
    final T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.rl_container = null;
    target.pb_waiting_new = null;
    target.pb_waiting = null;
    target.mIvBackWeb = null;

    this.target = null;
  }
}
