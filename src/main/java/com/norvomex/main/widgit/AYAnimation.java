/*
 * Loads the scale_small_big animation and attaches a listener that reports only its end to an
 * optional callback. The caller still has to start the returned animation on a view. Each call
 * builds a new Animation with its own listener, so callbacks are not shared between calls.
 */
package com.norvomex.main.widgit;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorronex.xblenglish.R;

public class AYAnimation {

    public static Animation getAnimation(Context context, final OnAYAnimationCallBack onAYAnimationCallBack) {
        Animation animation =  AnimationUtils.loadAnimation(context, R.anim.scale_small_big);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A null callback is allowed; the animation then just ends with no notification.
                if (onAYAnimationCallBack != null){
                    onAYAnimationCallBack.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    public interface OnAYAnimationCallBack{
        void onAnimationEnd();
    }

}
