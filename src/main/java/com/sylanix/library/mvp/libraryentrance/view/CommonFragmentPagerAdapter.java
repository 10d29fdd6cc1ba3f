/*
 * Abstract base for pager adapters backed by fragments; subclasses supply the pages and their
 * count.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Passes the manager straight to FragmentPagerAdapter, which uses it to add and keep page
     * fragments.
     */
    protected CommonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
