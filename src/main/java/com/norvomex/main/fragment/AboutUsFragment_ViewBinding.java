/*
 * The constructor assigns seven of AboutUsFragment's view fields from source through a ButterKnife
 * Finder, and unbind nulls them again. After unbind, target is null, so a second unbind throws.
 */
package com.norvomex.main.fragment;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dorronex.xblenglish.R;

public class AboutUsFragment_ViewBinding<T extends AboutUsFragment> implements Unbinder {
  protected T target;

  public AboutUsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws if its id is missing from source. tv_privacy is not bound here
    // because the fragment finds it itself.
    target.tv_version = finder.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    // kf is bound as a plain View, without a type cast.
    target.kf = finder.findRequiredView(source, R.id.kf, "field 'kf'");
    target.tv_customer_rednum = finder.findRequiredViewAsType(source, R.id.tv_customer_rednum, "field 'tv_customer_rednum'", TextView.class);
    target.tv_main_content = finder.findRequiredViewAsType(source, R.id.tv_main_content, "field 'tv_main_content'", TextView.class);
    target.tv_contact2 = finder.findRequiredViewAsType(source, R.id.tv_contact2, "field 'tv_contact2'", TextView.class);
    target.tv_contact5 = finder.findRequiredViewAsType(source, R.id.tv_contact5, "field 'tv_contact5'", TextView.class);
    target.tv_crime_report = finder.findRequiredViewAsType(source, R.id.tv_crime_report, "field 'tv_crime_report'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // These are the same seven fields as in the constructor; a field added there needs a matching
    // null here.
    target.tv_version = null;
    target.kf = null;
    target.tv_customer_rednum = null;
    target.tv_main_content = null;
    target.tv_contact2 = null;
    target.tv_contact5 = null;
    target.tv_crime_report = null;

    this.target = null;
  }
}
