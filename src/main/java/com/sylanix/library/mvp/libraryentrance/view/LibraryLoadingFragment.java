/*
 * Loading screen fragment that only binds a Lottie animation view, is created through newInstance
 * with the caller's arguments, and stops the animation when its view is destroyed.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.os.Bundle;

import com.sylanix.lib_common.base.BaseFragment;
import com.sylanix.library.R;
import com.airbnb.lottie.LottieAnimationView;

/**
 * des:Loading页面
 */
public class LibraryLoadingFragment extends BaseFragment {

    private LottieAnimationView lottieView;

    public static LibraryLoadingFragment newInstance(Bundle args) {
        LibraryLoadingFragment libraryLoadingFragment = new LibraryLoadingFragment();
        libraryLoadingFragment.setArguments(args);
        return libraryLoadingFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_fragment_library_loading;
    }

    @Override
    protected void initView() {
        lottieView = (LottieAnimationView) findView(R.id.lottie_view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the animation and drops the reference so the destroyed view is not held; the
        // null check covers a view that initView never bound.
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView = null;
        }
    }
}
