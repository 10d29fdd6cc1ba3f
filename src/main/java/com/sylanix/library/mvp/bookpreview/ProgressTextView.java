/*
 * Text view that draws a circular progress ring around its text: a full track circle plus an arc
 * that starts at the top and sweeps the progress share of 360 degrees. setProgress stores the
 * value, computes the sweep and sets the text to the number with a smaller percent sign, or just
 * "100" when complete. onSizeChanged creates the arc bounds and derives the geometry from the
 * width alone, and onDraw depends on that.
 */
package com.sylanix.library.mvp.bookpreview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

import com.sylanix.lib.util.DensityUtil;

public class ProgressTextView extends AppCompatTextView {
    RectF arcBounds;
    int strokeWidth;
    int size;
    int radius;
    int center;
    private Paint progressPaint;
    private Paint trackPaint;
    private int progress;
    private int sweepAngle;

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        strokeWidth = DensityUtil.dp2px(getContext(), 2f);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#A46838"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#6B983B"));
        setTextColor(Color.parseColor("#6B983B"));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        size = w;
        // Pulling the radius in by half the stroke keeps the stroke inside the view; e.g. width
        // 100 with stroke 4 gives center 50 and radius 48.
        radius = size / 2 - strokeWidth / 2;
        center = size / 2;
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(center, center, radius, trackPaint);
        // The same half-stroke inset makes the arc line up with the track circle.
        arcBounds.left = strokeWidth / 2;
        arcBounds.top = strokeWidth / 2;
        arcBounds.right = size - strokeWidth / 2;
        arcBounds.bottom = size - strokeWidth / 2;

        // -90 degrees is the top of the circle, and positive sweeps go clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Integer arithmetic truncates; e.g. 45 gives 162 degrees and 33 gives 11880/100 = 118.
        sweepAngle = (progress * 360) / 100;

        if (progress == 100) {
            setText(String.valueOf(100));
            return;
        }
        // The percent sign is drawn smaller than the number.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);

        Spannable p = new SpannableString(progress + "%");
        // The span covers only the character after the digits; e.g. for "45%" it runs from index 2
        // to 3.
        p.setSpan(sizeSpan, String.valueOf(progress).length(), String.valueOf(progress).length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(p);
    }

    public int getProgress() {
        return progress;
    }
}
