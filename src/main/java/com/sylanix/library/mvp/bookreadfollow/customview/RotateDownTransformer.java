/*
 * Rotates each page around its bottom-center point in proportion to its scroll position while
 * paging.
 */
package com.sylanix.library.mvp.bookreadfollow.customview;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // The two negatives cancel, giving 18.75 degrees per unit of position. For example,
        // position 0.5 gives 9.375 degrees.
        final float rotation = -15f * position * -1.25f;

        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight());
        view.setRotation(this.clampRotation(rotation));
    }

    private float clampRotation(float rotation) {
        // Angles between -1 and 1 are truncated to 0 degrees, so a nearly settled page ends up
        // exactly upright.
        if (Math.abs(rotation) < 1) {
            rotation = (int) rotation;
        }
        return rotation;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
