/*
 * Assigns 31 view fields of an AccountFragment by looking up each id in source through a
 * ButterKnife Finder, and clears the same fields in unbind. Binding happens in the constructor, so
 * the fields are usable as soon as it returns. unbind nulls target at the end, so a second call
 * throws. Most lookups cast to a concrete type: TextView, ImageView, RelativeLayout, BackEditText,
 * WebView or ProgressBar. The five view_ ids are kept as plain View.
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

public class AccountFragment_ViewBinding<T extends AccountFragment> implements Unbinder {
  /**
   * Holds the fragment between binding and unbind; null means the bindings were already cleared.
   */
  protected T target;

  /**
   * Lookups run in order and each throws if its id is absent from source. A failure partway leaves
   * the earlier fields assigned and the later ones untouched. The description string names the
   * field in that error.
   */
  public AccountFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_studyno_text = finder.findRequiredViewAsType(source, R.id.tv_studyno_text, "field 'tv_studyno_text'", TextView.class);
    target.rl_login_type = finder.findRequiredViewAsType(source, R.id.rl_login_type, "field 'rl_login_type'", RelativeLayout.class);
    target.tv_login_type = finder.findRequiredViewAsType(source, R.id.tv_login_type, "field 'tv_login_type'", TextView.class);
    // findRequiredView returns an untyped View, so this field accepts whatever view class the
    // layout uses for the id.
    target.view_mobile_logo = finder.findRequiredView(source, R.id.view_mobile_logo, "field 'view_mobile_logo'");
    target.tv_mobile_text = finder.findRequiredViewAsType(source, R.id.tv_mobile_text, "field 'tv_mobile_text'", TextView.class);
    target.view_wechat_logo = finder.findRequiredView(source, R.id.view_wechat_logo, "field 'view_wechat_logo'");
    target.tv_wechat_text = finder.findRequiredViewAsType(source, R.id.tv_wechat_text, "field 'tv_wechat_text'", TextView.class);
    target.tv_login_notice = finder.findRequiredViewAsType(source, R.id.tv_login_notice, "field 'tv_login_notice'", TextView.class);
    target.tv_account_memo = finder.findRequiredViewAsType(source, R.id.tv_account_memo, "field 'tv_account_memo'", TextView.class);
    target.iv_mobile_login = finder.findRequiredViewAsType(source, R.id.iv_mobile_login, "field 'iv_mobile_login'", ImageView.class);
    target.iv_wechat_login = finder.findRequiredViewAsType(source, R.id.iv_wechat_login, "field 'iv_wechat_login'", ImageView.class);
    target.tv_current_des = finder.findRequiredViewAsType(source, R.id.tv_current_des, "field 'tv_current_des'", TextView.class);
    target.iv_wkt_huiyuan = finder.findRequiredViewAsType(source, R.id.iv_wkt_huiyuan, "field 'iv_wkt_huiyuan'", ImageView.class);
    target.iv_qkt_huiyuan = finder.findRequiredViewAsType(source, R.id.iv_qkt_huiyuan, "field 'iv_qkt_huiyuan'", ImageView.class);
    target.iv_yjhy_huiyuan = finder.findRequiredViewAsType(source, R.id.iv_yjhy_huiyuan, "field 'iv_yjhy_huiyuan'", ImageView.class);
    target.iv_scancode_login = finder.findRequiredViewAsType(source, R.id.iv_scancode_login, "field 'iv_scancode_login'", ImageView.class);
    target.iv_logout_button = finder.findRequiredViewAsType(source, R.id.iv_logout_button, "field 'iv_logout_button'", ImageView.class);
    target.iv_outlaw_button = finder.findRequiredViewAsType(source, R.id.iv_outlaw_button, "field 'iv_outlaw_button'", ImageView.class);
    target.rl_mobile_bg = finder.findRequiredViewAsType(source, R.id.rl_mobile_bg, "field 'rl_mobile_bg'", RelativeLayout.class);
    // findRequiredViewAsType casts to the class given. If the layout's view for this id is not a
    // BackEditText, the lookup fails instead of assigning it.
    target.et_mobile_text = finder.findRequiredViewAsType(source, R.id.et_mobile_text, "field 'et_mobile_text'", BackEditText.class);
    target.view_clear_button = finder.findRequiredView(source, R.id.view_clear_button, "field 'view_clear_button'");
    target.tv_verify_button = finder.findRequiredViewAsType(source, R.id.tv_verify_button, "field 'tv_verify_button'", TextView.class);
    target.rl_pwd_bg = finder.findRequiredViewAsType(source, R.id.rl_pwd_bg, "field 'rl_pwd_bg'", RelativeLayout.class);
    target.et_pwd_text = finder.findRequiredViewAsType(source, R.id.et_pwd_text, "field 'et_pwd_text'", BackEditText.class);
    target.view_clear_button2 = finder.findRequiredView(source, R.id.view_clear_button2, "field 'view_clear_button2'");
    target.tv_unreceive_code = finder.findRequiredViewAsType(source, R.id.tv_unreceive_code, "field 'tv_unreceive_code'", TextView.class);
    target.view_read_privacy = finder.findRequiredView(source, R.id.view_read_privacy, "field 'view_read_privacy'");
    target.tv_read_privacy = finder.findRequiredViewAsType(source, R.id.tv_read_privacy, "field 'tv_read_privacy'", TextView.class);
    target.rl_webview_bg = finder.findRequiredViewAsType(source, R.id.rl_webview_bg, "field 'rl_webview_bg'", RelativeLayout.class);
    // Only the reference is stored here, and unbind only nulls it; neither stops nor destroys the
    // WebView.
    target.wv_wechat_scan = finder.findRequiredViewAsType(source, R.id.wv_wechat_scan, "field 'wv_wechat_scan'", WebView.class);
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind. target is nulled at the end of this method, so any later
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field bound in the constructor is nulled here so that the fragment stops referencing
    // the views. A field added above needs a matching line here.
    target.tv_studyno_text = null;
    target.rl_login_type = null;
    target.tv_login_type = null;
    target.view_mobile_logo = null;
    target.tv_mobile_text = null;
    target.view_wechat_logo = null;
    target.tv_wechat_text = null;
    target.tv_login_notice = null;
    target.tv_account_memo = null;
    target.iv_mobile_login = null;
    target.iv_wechat_login = null;
    target.tv_current_des = null;
    target.iv_wkt_huiyuan = null;
    target.iv_qkt_huiyuan = null;
    target.iv_yjhy_huiyuan = null;
    target.iv_scancode_login = null;
    target.iv_logout_button = null;
    target.iv_outlaw_button = null;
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

    this.target = null;
  }
}
