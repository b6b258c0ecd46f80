/*
 * Draws a ring indicator whose state is a single progress value from 0 to 100. setProgress clamps
 * the value and either sets it at once or runs a ValueAnimator that writes it step by step. Every
 * change calls invalidate, and onDraw draws three things from the current value: a grey full ring,
 * a white arc starting at the top, and the percentage text.
 */
package com.dornemex.neighbour.improve.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round loading indicator: a ring that fills clockwise with the progress (0 to 100), with the
 * percentage in the middle.
 */
public class LoadingCircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ValueAnimator animator;

    public LoadingCircleView(Context context) {
        this(context, null);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings are 3 dp wide, converted with density. The text is 12 sp, converted with
        // scaledDensity so it follows the user's font size.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.GRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * With animate the ring runs from the shown value to the new one; values are clamped to
     * 0..100.
     */
    public void setProgress(int progress, boolean animate) {
        // Clamps the value, e.g. 150 becomes 100 and -5 becomes 0.
        int target = Math.max(0, Math.min(100, progress));
        // Cancelling first stops an earlier animation from writing to progress alongside the new
        // one. Either path then starts from the value currently shown, even if that value is
        // mid-animation.
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        // Animates over 300 ms from the shown value to the target, e.g. 40 to 90. Each update
        // stores the value and redraws.
        animator = ValueAnimator.ofInt(this.progress, target);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            this.progress = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Centres the largest square that fits and insets it by the stroke width. For example, a
        // 200×100 view with a 6 px stroke gives size 100 and an oval from (56, 6) to (144, 94).
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        oval.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise; progress 25
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
        // ascent is negative and descent positive, so subtracting half their sum from the centre
        // line places the text's middle at the view's vertical centre.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}
