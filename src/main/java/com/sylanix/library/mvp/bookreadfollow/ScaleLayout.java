/*
 * Lets the user pinch with two fingers to zoom this layout itself between 1x and 8x, by
 * registering the layout as its own touch listener. The handler counts fingers in pointerState and
 * records the finger distance when a second finger lands. On each move while exactly two fingers
 * are down, it turns the change in distance into a scale step applied to both axes.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ScaleLayout extends RelativeLayout implements View.OnTouchListener{

    private boolean touchEnabled = true;
    private int pointerState = 0;
    private double startPinchDistance = 0;
    private double currentPinchDistance = 0;

    public ScaleLayout(Context context) {
        this(context,null);
    }

    public ScaleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScaleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    /**
     * When false, onTouch returns false, so events fall through to the layout's normal touch
     * handling.
     */
    public void setIsCanTouch(boolean canTouch){
        touchEnabled = canTouch;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }else {
            // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
            // for any finger.
            int actionType = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (actionType) {
                case MotionEvent.ACTION_DOWN:
                    // pointerState counts the fingers on screen. The first DOWN sets 1, each extra
                    // finger adds one, each lifted extra finger removes one, and the final UP
                    // resets the count to 0.
                    pointerState = 1;
                   break;
                case MotionEvent.ACTION_UP:
                    pointerState = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(pointerState == 2){
                        currentPinchDistance = getPinchDistance(ev);
                        double interval = currentPinchDistance- startPinchDistance;
                        // The baseline moves to the current distance on every step, so each move
                        // applies only the change since the previous move.
                        startPinchDistance = currentPinchDistance;
                        // The change is divided by the width: on a 1000 px wide layout, fingers
                        // moving 200 px further apart add 0.2, taking a scale of 1.0 to 1.2.
                        float targetScale = (float)(getScaleX()+interval/getWidth());
                        // Values strictly between 1 and 8 are applied, values under 1 snap to 1,
                        // and a value of 8 or more leaves the scale unchanged.
                        if (targetScale>1f&&targetScale<8f) {
                            setScale(targetScale);
                        }else if(targetScale < 1f){
                            setScale(1f);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The baseline is taken with the new finger already in the event, so two
                    // fingers give their real distance.
                    startPinchDistance = getPinchDistance(ev);
                   pointerState += 1;
                   break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerState -= 1;
                    break;
            }
        }
        // Returning true keeps the later events of the gesture coming to this listener.
        return true;

    }

    /**
     * Euclidean distance between pointers 0 and 1, or 0 when the event does not hold exactly two
     * pointers.
     */
    private double getPinchDistance(MotionEvent ev){
        double distance = 0;
        if(ev.getPointerCount() == 2){
            float x0 = ev.getX(0);
            float x1 = ev.getX(1);
            float y0 = ev.getY(0);
            float y1 = ev.getY(1);
            distance = Math.sqrt((x0-x1)*(x0-x1)+(y0-y1)*(y0-y1));
        }
        return distance;
    }

    public void setScale(float scale){
        setScaleX(scale);
        setScaleY(scale);
    }
}
