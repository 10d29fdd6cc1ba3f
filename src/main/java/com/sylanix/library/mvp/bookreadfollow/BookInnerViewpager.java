/*
 * A ViewPager that can be switched off entirely, reports a two-finger pinch once per gesture,
 * reports horizontal drags to a listener, and can refuse drags in one direction.
 * dispatchTouchEvent passes each event to super first and only then updates pointerCount, downX,
 * downScrollX and the pinch distances. As a result, onInterceptTouchEvent and onTouchEvent read
 * the state left by earlier events. A non-smooth setCurrentItem drops the page transformer, and a
 * page-change listener puts the remembered one back once scrolling becomes idle.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sylanix.lib_common.utils.LogUtil;

public class BookInnerViewpager extends ViewPager{

    /**
     * Counts fingers in the current gesture. It is reset to 1 on ACTION_DOWN and moved up or down
     * by pointer events; the value 2 marks a pinch.
     */
    private int pointerCount=0;
    private OnTouchScrollListener touchScrollListener;
    private double startPinchDistance =0;
    private double currentPinchDistance =0;
    /**
     * Ensures the pinch listener fires at most once per gesture; it is cleared on each
     * ACTION_DOWN.
     */
    private boolean gestureScaled;
    private OnPinchScaleListener gestureScaleListener;
    /**
     * When false, every touch entry point returns false at once, so neither the pager nor its
     * children get the events.
     */
    private boolean enabled=true;
    private float downX;
    private float downScrollX;
    /**
     * Bit 0x10 blocks drags where the finger moves left and bit 1 blocks drags where it moves
     * right. For example, 0x11 blocks both directions and 0 blocks neither.
     */
    private int scrollDirectionFlags;
    /**
     * The last non-null transformer passed in. It survives a null set, so it can be restored
     * later.
     */
    public ViewPager.PageTransformer pageTransformer;
    /**
     * True only while a non-null transformer is installed on the pager.
     */
    public boolean transformerActive=false;

    public BookInnerViewpager(@NonNull Context context) {
        this(context,null);
    }

    public BookInnerViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addScrollStateListener();
    }

    public void setGestureScaleListener(OnPinchScaleListener gestureScaleListener){
        this.gestureScaleListener = gestureScaleListener;
    }

    public void setEnable(boolean enabled){
        this.enabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!enabled){
            return false;
        }
        boolean v = super.dispatchTouchEvent(ev);
        // The action is masked because pointer down/up events carry the pointer index in their
        // upper bits.
        switch (ev.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                gestureScaled = false;
                pointerCount = 1;
                downX = ev.getX();
                // Records the scroll offset at touch-down so onTouchEvent can report how far the
                // pager itself has scrolled since then.
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // While two fingers are down, the move is consumed here and returns true, whatever
                // super returned.
                if(pointerCount==2){
                    LogUtil.info("dispatch , two");
                    currentPinchDistance = getPinchDistance(ev);
                    // A positive interval means the fingers spread apart and a negative one means
                    // they pinched in. For example, a start distance of 200 and a current distance
                    // of 260 reports +60.
                    double interval = currentPinchDistance- startPinchDistance;
                    if(gestureScaleListener!=null && !gestureScaled && interval!=0){
                        LogUtil.info("dispatch , two call");
                        gestureScaleListener.onPinchScale(interval);
                        gestureScaled = true;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Measured before the count goes up. With the second finger now down, the event
                // holds two pointers, so the distance is real.
                startPinchDistance = getPinchDistance(ev);
                pointerCount++;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerCount--;
                break;
        }
        return v;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtil.debug(ev.getAction() + "two");
        if(!enabled){
            return false;
        }else {
            // On a one-finger move the listener first gets the finger's x offset from the down
            // point and the pager's scroll change. The direction block is checked after that.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount != 2) {
                        if (touchScrollListener != null) {
                            touchScrollListener.onTouchScroll(getCurrentItem(), ev.getX() - downX, getScrollX() - downScrollX);
                        }
                        LogUtil.debug(scrollDirectionFlags + "ScrollVP");
                        if (scrollDirectionFlags > 0) {
                            if (ev.getX() - downX < 0) {
                                LogUtil.debug("ScrollVP onTouchEvent right");
                                //right
                                if ((scrollDirectionFlags & 0x10) > 0) {
                                    // Consuming the move without calling super keeps the pager
                                    // from scrolling in the blocked direction.
                                    return true;
                                }
                            } else {
                                LogUtil.debug("ScrollVP onTouchEvent left");
                                //left
                                if ((scrollDirectionFlags & 1) > 0) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        // Pinch moves are not handled as paging.
                        return false;
                    }
                    break;
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!enabled){
            return false;
        }else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (pointerCount == 2) {
                        return super.onInterceptTouchEvent(ev);
                    } else {
                        LogUtil.debug(scrollDirectionFlags + "ScrollVP");
                        if (scrollDirectionFlags > 0) {
                            // Returning false for a blocked direction leaves the move with the
                            // child views instead of starting a page drag.
                            if (ev.getX() - downX < 0) {
                                LogUtil.debug("ScrollVP onTouchEvent right");
                                //right
                                if ((scrollDirectionFlags & 0x10) > 0) {
                                    return false;
                                }
                            } else {
                                LogUtil.debug("ScrollVP onTouchEvent left");
                                //left
                                if ((scrollDirectionFlags & 1) > 0) {
                                    return false;
                                }
                            }
                        }
                    }
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }
    }


    /**
     * Gives 0 unless the event holds exactly two pointers; otherwise it is the straight-line
     * distance between them. For example, points (0,0) and (3,4) give 5.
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

    public void setOnTouchScrollListener(OnTouchScrollListener l){
        touchScrollListener = l;
    }

    public interface OnTouchScrollListener {
        void onTouchScroll(int currentItem, float xInterval, float scrollX);
    }

    public interface OnPinchScaleListener {
        void onPinchScale(double pinchInterval);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A jump without animation removes the transformer so pages are not transformed mid-jump.
        // transformerActive becomes false, so the idle listener reinstates pageTransformer.
        if(!smoothScroll) setPageTransformer(false,null);
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, @Nullable PageTransformer transformer) {
        if(transformer != null){
            this.pageTransformer = transformer;
            this.transformerActive = true;
        }else{
            this.transformerActive = false;
        }
        super.setPageTransformer(reverseDrawingOrder, transformer);
    }

    private void addScrollStateListener() {
        this.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Restores the remembered transformer after a settle only if one was removed
                // earlier. It always restores with reverseDrawingOrder set to false.
                if(state== SCROLL_STATE_IDLE && pageTransformer != null && !transformerActive){
                    setPageTransformer(false,pageTransformer);
                }
            }
        });
    }
}
