/*
 * Fills MyAboutFragment's four view fields from resource ids in source and nulls them on unbind.
 * Each binding supports one unbind, and a second call throws IllegalStateException.
 */
package com.norvomex.main.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class MyAboutFragment_ViewBinding<T extends MyAboutFragment>
    implements Unbinder {
  protected T target;

  public MyAboutFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tv_version = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.tv_userid = finder.findRequiredViewAsType(source, R.id.tv_userid, "field 'tv_userid'", TextView.class);
    // kf is looked up untyped, so any view class at R.id.kf satisfies it, unlike the TextView
    // lookups, whose class must match.
    target.kf = finder.findRequiredView(source, R.id.kf, "field 'kf'");
    target.tv_customer_rednum = finder.findRequiredViewAsType(source, R.id.tv_customer_rednum, "field 'tv_customer_rednum'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_version = null;
    target.tv_userid = null;
    target.kf = null;
    target.tv_customer_rednum = null;

    this.target = null;
  }
}
