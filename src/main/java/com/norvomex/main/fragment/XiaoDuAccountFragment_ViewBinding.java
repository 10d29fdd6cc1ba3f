/*
 * Binds fourteen views of XiaoDuAccountFragment by resource id into its fields and releases them
 * on unbind. The constructor does every lookup. unbind mirrors it field for field before dropping
 * the fragment reference, and calling unbind twice throws IllegalStateException.
 */
package com.norvomex.main.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class XiaoDuAccountFragment_ViewBinding<T extends XiaoDuAccountFragment>
    implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null state is what the guard in unbind
   * checks.
   */
  protected T target;

  /**
   * A missing view or a wrong class at any id throws during construction. Fields looked up before
   * that point stay set.
   */
  public XiaoDuAccountFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_studyno_text = finder.findRequiredViewAsType(source, R.id.tv_studyno_text, "field 'tv_studyno_text'", TextView.class);
    target.rl_login_type = finder.findRequiredViewAsType(source, R.id.rl_login_type, "field 'rl_login_type'", RelativeLayout.class);
    target.tv_mobile_text = finder.findRequiredViewAsType(source, R.id.tv_mobile_text, "field 'tv_mobile_text'", TextView.class);
    target.tv_account_memo = finder.findRequiredViewAsType(source, R.id.tv_account_memo, "field 'tv_account_memo'", TextView.class);
    target.iv_xiaodu_login = finder.findRequiredViewAsType(source, R.id.iv_xiaodu_login, "field 'iv_xiaodu_login'", ImageView.class);
    target.tv_current_des = finder.findRequiredViewAsType(source, R.id.tv_current_des, "field 'tv_current_des'", TextView.class);
    target.iv_wkt_huiyuan = finder.findRequiredViewAsType(source, R.id.iv_wkt_huiyuan, "field 'iv_wkt_huiyuan'", ImageView.class);
    target.iv_qkt_huiyuan = finder.findRequiredViewAsType(source, R.id.iv_qkt_huiyuan, "field 'iv_qkt_huiyuan'", ImageView.class);
    target.iv_yjhy_huiyuan = finder.findRequiredViewAsType(source, R.id.iv_yjhy_huiyuan, "field 'iv_yjhy_huiyuan'", ImageView.class);
    target.iv_logout_button = finder.findRequiredViewAsType(source, R.id.iv_logout_button, "field 'iv_logout_button'", ImageView.class);
    target.iv_outlaw_button = finder.findRequiredViewAsType(source, R.id.iv_outlaw_button, "field 'iv_outlaw_button'", ImageView.class);
    // Untyped lookup, so the layout may use any View subclass at view_read_privacy.
    target.view_read_privacy = finder.findRequiredView(source, R.id.view_read_privacy, "field 'view_read_privacy'");
    target.tv_read_privacy = finder.findRequiredViewAsType(source, R.id.tv_read_privacy, "field 'tv_read_privacy'", TextView.class);
    target.pb_waiting = finder.findRequiredViewAsType(source, R.id.pb_waiting, "field 'pb_waiting'", ProgressBar.class);
  }

  /**
   * The fields nulled here match the constructor's list one for one, so a field added there needs
   * a matching line here.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_studyno_text = null;
    target.rl_login_type = null;
    target.tv_mobile_text = null;
    target.tv_account_memo = null;
    target.iv_xiaodu_login = null;
    target.tv_current_des = null;
    target.iv_wkt_huiyuan = null;
    target.iv_qkt_huiyuan = null;
    target.iv_yjhy_huiyuan = null;
    target.iv_logout_button = null;
    target.iv_outlaw_button = null;
    target.view_read_privacy = null;
    target.tv_read_privacy = null;
    target.pb_waiting = null;

    // Clearing target releases the fragment and makes the next unbind fail at the guard.
    this.target = null;
  }
}
