/*
 * Looks up LoginAccountFragment's seventeen views by resource id in source and stores them in the
 * fragment's fields, then clears all of them on unbind. Binding happens entirely in the
 * constructor. The object keeps the fragment until unbind nulls each field and its own reference,
 * after which any further unbind call throws IllegalStateException.
 */
package com.norvomex.main.fragment;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.norvomex.main.view.BackEditText;
import com.dorronex.xblenglish.R;

public class LoginAccountFragment_ViewBinding<T extends LoginAccountFragment>
    implements Unbinder {
  /**
   * Set by the constructor and cleared only by unbind; its null check guards against a repeated
   * unbind.
   */
  protected T target;

  /**
   * Lookups run top to bottom. A missing or mistyped view throws at that field, leaving the
   * earlier fields set and the later ones unset.
   */
  public LoginAccountFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.iv_mobile_login = finder.findRequiredViewAsType(source, R.id.iv_mobile_login, "field 'iv_mobile_login'", ImageView.class);
    target.iv_wechat_login = finder.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'iv_wechat_login'", ImageView.class);
    target.iv_xiaodu_login = finder.findRequiredViewAsType(source, R.id.iv_xiaodu_login, "field 'iv_xiaodu_login'", ImageView.class);
    target.iv_scancode_login = finder.findRequiredViewAsType(source, R.id.iv_scancode_login, "field 'iv_scancode_login'", ImageView.class);
    target.rl_mobile_bg = finder.findRequiredViewAsType(source, R.id.rl_mobile_bg, "field 'rl_mobile_bg'", RelativeLayout.class);
    // BackEditText is the app's own view class, so the layout must declare that class or a
    // subclass at et_mobile_text, or the typed lookup fails.
    target.et_mobile_text = finder.findRequiredViewAsType(source, R.id.et_mobile_text, "field 'et_mobile_text'", BackEditText.class);
    // findRequiredView returns a plain View with no class check, so any view type at this id is
    // accepted.
    target.view_clear_button = finder.findRequiredView(source, R.id.view_clear_button, "field 'view_clear_button'");
    target.tv_verify_button = finder.findRequiredViewAsType(source, R.id.tv_verify_button, "field 'tv_verify_button'", TextView.class);
    target.rl_pwd_bg = finder.findRequiredViewAsType(source, R.id.rl_pwd_bg, "field 'rl_pwd_bg'", RelativeLayout.class);
    target.et_pwd_text = finder.findRequiredViewAsType(source, R.id.et_pwd_text, "field 'et_pwd_text'", BackEditText.class);
    target.view_clear_button2 = finder.findRequiredView(source, R.id.view_clear_button2, "field 'view_clear_button2'");
    target.tv_unreceive_code = finder.findRequiredViewAsType(source, R.id.tv_unreceive_code, "field 'tv_unreceive_code'", TextView.class);
    target.view_read_privacy = finder.findRequiredView(source, R.id.view_read_privacy, "field 'view_read_privacy'");
    target.tv_read_privacy = finder.findRequiredViewAsType(source, R.id.tv_read_privacy, "field 'tv_read_privacy'", TextView.class);
    target.rl_webview_bg = finder.findRequiredViewAsType(source, R.id.rl_webview_bg, "field 'rl_webview_bg'", RelativeLayout.class);
    target.wv_wechat_scan = finder.findRequiredViewAsType(source, R.id.wv_wechat_scan, "field 'wv_wechat_scan'", WebView.class);
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is null only after a completed unbind, so this rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_mobile_login = null;
    target.iv_wechat_login = null;
    target.iv_xiaodu_login = null;
    target.iv_scancode_login = null;
    target.rl_mobile_bg = null;
    target.et_mobile_text = null;
    target.view_clear_button = null;
    target.tv_verify_button = null;
    target.rl_pwd_bg = null;
    target.et_pwd_text = null;
    target.view_clear_button2 = null;
    target.tv_unreceive_code = null;
    target.view_read_privacy = null;
    target.tv_read_privacy = null;
    target.rl_webview_bg = null;
    target.wv_wechat_scan = null;
    target.pb_waiting = null;

    // Dropping the reference lets the fragment be collected even while this binding is still held,
    // and arms the guard above.
    this.target = null;
  }
}
