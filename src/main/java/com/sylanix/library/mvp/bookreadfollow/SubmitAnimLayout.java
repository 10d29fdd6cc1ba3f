/*
 * A layout shown during an upload: it shows an "Uploading...current/total" counter and plays a
 * Lottie animation while visible. The child views are looked up by id in onFinishInflate, so this
 * class has to be inflated from XML containing those ids before setProgress is used. show and hide
 * pair visibility with starting and cancelling the animation. reset stops the animation and drops
 * its listeners without changing visibility.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanix.lib_common.util.font.FontUtils;
import com.sylanix.library.R;
import com.airbnb.lottie.LottieAnimationView;

/**
 * @func :提交动画层
 */

public class SubmitAnimLayout extends RelativeLayout {
    
    private LottieAnimationView frameAnimation;
    private TextView progressText;
    
    public SubmitAnimLayout(Context context) {
        this(context, null);
    }

    public SubmitAnimLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubmitAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookups cannot happen in the constructors.
        bindViews();
    }
    
    private void bindViews() {
        frameAnimation = (LottieAnimationView) findViewById(R.id.iv_frame);
        progressText = (TextView) findViewById(R.id.tv_progress_num);
        FontUtils.setTypeface(progressText, "fzruisyzw");
    }
    
    public void setProgress(long current, long total) {
        // For example, setProgress(3, 10) shows "Uploading...3/10".
        progressText.setText(String.format("Uploading...%s/%s", current, total));
    }
    
    
    public void show() {
        setVisibility(VISIBLE);
        if (frameAnimation != null) {
            frameAnimation.playAnimation();
        }
    }
    
    public void hide() {
        setVisibility(GONE);
        if (frameAnimation != null) {
            frameAnimation.cancelAnimation();
        }
    }

    /**
     * Cancels playback and clears every animator and update listener, but leaves the layout
     * visible or hidden as it was.
     */
    public void reset() {
        if (frameAnimation != null) {
            frameAnimation.cancelAnimation();
            frameAnimation.removeAllAnimatorListeners();
            frameAnimation.removeAllUpdateListeners();
        }
    }
}
