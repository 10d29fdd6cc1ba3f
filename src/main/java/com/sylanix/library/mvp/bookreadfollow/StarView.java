/*
 * Plays a Lottie star animation for a score, then flies the view along a quadratic Bézier curve
 * toward a target point while shrinking it, and finally reports the score to a ScoreListener.
 * showScore picks the animation asset and sound from the score, captures the start location,
 * resets scale, position and listeners, loads the composition asynchronously and plays it. When
 * playback ends, animateToTarget drives setCurrentPoint through BezierEvaluator and then scales
 * the view down. onSizeChanged sizes the text that onDraw paints over the star. setTargetContainer
 * has to be called before the first showScore for coordinates to be container-relative, because
 * getLocation caches the start point.
 */
package com.sylanix.library.mvp.bookreadfollow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.lib_common.util.audio.AudioPlayer;
import com.sylanix.lib_common.util.audio.AudioPlayerManager;
import com.sylanix.lib_common.util.font.FontUtils;
import com.sylanix.library.R;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.TextDelegate;

/**
 * @func :lottie星星动画
 */
public class StarView extends LottieAnimationView {
    
    /**
     * Captured once, on the first showScore, in window coordinates, then shifted into the target
     * container's coordinates when targetOrigin is first computed; it is never refreshed
     * afterwards.
     */
    private Point originPoint; //初始位置
    /**
     * Window location of targetContainer, used to turn window points into container-relative view
     * positions.
     */
    private Point targetOrigin; //目标容器渲染坐标
    
    private View targetContainer; //目标容器
    
    private int centerX; //居中位置坐标
    private int centerY;
    /**
     * While this is empty, onDraw paints no text.
     */
    private String score = "";
    private Paint paint;
    /**
     * Half of the text size, added to centerY so the text baseline sits roughly on the vertical
     * middle.
     */
    private float halfTextHeight;
    
    private ScoreListener scoreListener;
    
    private AudioPlayer soundPlayer;
    
    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Shared player from the manager; showScore starts it and the end of the Lottie playback
        // stops it.
        soundPlayer =  AudioPlayerManager.getInstance().getPlayer();
        initPaint();
        
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(FontUtils.getTypeface(getContext(), "mt_bold"));
    }
    
    //设置显示动画
    public void showScore(String score, final Point point, ScoreListener scoreListener) {
        this.score = score;
        int resId;
        String animName = "highscorestar_no_score.json";
        // Thresholds: "90" picks the high-score sound and the no-score asset, "50" picks the good
        // sound with normalscorestar.json, and "10" picks try_again. A non-numeric score makes
        // Float.valueOf throw NumberFormatException before anything is set up.
        if (Float.valueOf(this.score) >= 85) { //高分动画
            resId = R.raw.gethighscore;
        } else if (Float.valueOf(this.score) >= 20) { //中等动画
            resId = R.raw.good;
            animName = "normalscorestar.json";
        } else { //低分动画
            resId = R.raw.try_again;
            animName = "normalscorestar.json";
        }
        boolean isPreview = NameDictionary.isPreview();
        // No sound in preview mode, but the animation still runs.
        if (!isPreview) {
            // Builds an android.resource URI from the package name and raw id so the player can
            // open the raw resource by string.
            Uri soundUri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resId);
            soundPlayer.play(soundUri.toString());
        }
        // This has to run before resetState, which reads originPoint to place the view.
        getLocation();
        // Also clears the listeners left by an earlier showScore, so the listener added below is
        // the only one and the fly-out uses the new point.
        resetState();
        this.scoreListener = scoreListener;
        useHardwareAcceleration(true);
        setImageAssetsFolder("images/");
        setTextDelegate(new TextDelegate(this));
        // The composition loads asynchronously, so playback can only start once it is set.
        LottieComposition.Factory.fromAssetFileName(getContext(), animName, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                setComposition(composition);
                playAnimation();
            }
        });
        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animateToTarget(point); //目标位置
                soundPlayer.stop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The text is one seventh of the width: a 140 px wide view gets 20 px text, halfTextHeight
        // 10 and centerX 70.
        paint.setTextSize(w / 7);
        halfTextHeight = paint.getTextSize() / 2;
        centerX = w / 2;
        this.centerY = h / 2;
    }
    
    //转换相对坐标
    private Point relativePoint(Point point) {
        // A null point yields originPoint, so the star stays put. Otherwise half the view size is
        // subtracted to centre the view on the point, and targetOrigin is subtracted to make the
        // result container-relative, which relies on getLocation having set targetOrigin. Example:
        // point (500,300), a 100x100 view and targetOrigin (0,200) give (450,50).
        return point == null ? originPoint
                : new Point(point.x - getWidth() / 2 - targetOrigin.x, 
                point.y - getHeight() / 2 - targetOrigin.y);
    }
    
    //重置状态
    private void resetState() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        setX(originPoint.x);
        setY(originPoint.y);
        // Removes Lottie's animator listeners, which include the fly-out trigger from any earlier
        // call.
        removeAllAnimatorListeners();
    }
    
    
    //飞向目标坐标
    private void animateToTarget(@Nullable Point target) {
        Point relativePoint = relativePoint(target);
        Point start = originPoint;
        Point control = buildControlPoint(relativePoint);
        // The property name "currentPoint" is resolved by reflection to setCurrentPoint, so
        // renaming that setter breaks the path animation.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofObject(this, "currentPoint",
                new BezierEvaluator(control), start, relativePoint);
        // With no target the path takes zero time, so the view goes straight to the scale-down.
        rotationAnimator.setDuration(target == null ? 0 : 800);

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
        scaleAnimator.setDuration(500);
        
        AnimatorSet set = new AnimatorSet();
        // The shrink from 1 to 0 starts only after the path has finished, so the whole sequence
        // lasts about 1300 ms.
        set.play(scaleAnimator).after(rotationAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fires once, after both the path and the scale-down have finished, with the score
                // given to showScore.
                if (scoreListener != null) {
                    scoreListener.onScore(score);
                }
            }
        });
        set.start();
    }

    @NonNull
    private Point buildControlPoint(Point target) {
        Point start = originPoint;
        return new Point(target.x, start.y);
    }
    
    
    /**
     * Each point is computed only while null. originPoint is converted to container coordinates
     * exactly once, in the same step that first computes targetOrigin.
     */
    private void getLocation() {
        if (originPoint == null) {
            int[] start = new int[2];
            getLocationInWindow(start);
            originPoint = new Point(start[0], start[1]);
        }
        
        if (targetOrigin == null && targetContainer != null) {
            int[] start = new int[2];
            targetContainer.getLocationInWindow(start);
            targetOrigin = new Point(start[0], start[1]);
            originPoint.x = originPoint.x - targetOrigin.x;
            originPoint.y = originPoint.y - targetOrigin.y;
        }
    }


    public void setTargetContainer(View container) {
        targetContainer = container;
    }

    /**
     * Called by the ObjectAnimator on every frame with the Bézier point, and sets it as the view's
     * top-left.
     */
    public void setCurrentPoint(Point currentPoint) {
        setX(currentPoint.x);
        setY(currentPoint.y);
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The score is drawn three times at the same x: 2 px lower, 2 px higher, and last at the
        // centre on top, which gives the text a layered edge.
        if (!TextUtils.isEmpty(score)) {
            paint.setColor(Color.parseColor("#f3da0f"));
            canvas.drawText(score, centerX, centerY + halfTextHeight + 2, paint);
            
            paint.setColor(Color.parseColor("#a92400"));
            canvas.drawText(score, centerX, centerY + halfTextHeight - 2, paint);
            
            paint.setColor(Color.parseColor("#c63b0d"));
            canvas.drawText(score, centerX, centerY + halfTextHeight, paint);
        }
    }


    /**
     * Evaluates a quadratic Bézier between the animator's start and end values, using a fixed
     * control point.
     */
    public class BezierEvaluator implements TypeEvaluator {

        private Point control;
        
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point start = (Point) startValue;
            Point end = (Point) endValue;
            return interpolate(fraction, start, end);
        }  

        public BezierEvaluator(Point control) {
            this.control = control;
        }

        /**
         * B(t) = (1 - t)^2 * P0 + 2t * ( 1 - t ) P1 + t^2 * P2 , t ∈ [0,1]
         */
        public Point interpolate(float t, Point start, Point end) {
            // The results are truncated to int, so positions move in whole pixels.
            int x = (int) ((1 - t) * (1 - t) * start.x + 2 * t * ( 1 - t) * control.x + t * t * end.x);
            int y = (int) ((1 - t) * (1 - t) * start.y + 2 * t * ( 1 - t) * control.y + t * t * end.y);
            return new Point(x, y);
        }
    }

    /**
     * Receives the score once the star has finished its flight and shrink.
     */
    public interface ScoreListener {
        void onScore(String score);
    }
    
}
