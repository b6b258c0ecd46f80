/*
 * Draws a value from 0 to 100 as a coloured line up to the value, then the "N%" text, then a grey
 * line for the rest, all on the vertical centre. setProgress clamps the value and redraws.
 * onMeasure takes the height from the text size, and onDraw lays out the three pieces from the
 * current width on each pass.
 */
package com.dornemex.neighbour.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0 to 100) with the percentage written at the end of the filled part.
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // Line thickness is 2dp, converted with the screen density.
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
        unreachedPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // scaledDensity makes the 12sp text follow the user's font size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.5 times the text size plus vertical padding: 12sp at scaledDensity 2 is 24px
        // of text, so 36px plus padding, which resolveSize then fits to the parent's spec.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textPaint.getTextSize() / 3;
        float left = getPaddingLeft();
        // Leaves room for the text and a gap on each side so that the text still fits at 100: a
        // 300px view with no padding, 36px text and an 8px gap gives 300 - 36 - 16 = 248.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - gap * 2;
        float centerY = getHeight() / 2f;
        // Progress 50 on that 248px bar ends the filled line at 124px.
        float reachedEnd = left + barWidth * progress / MAX;
        if (progress > 0) {
            canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
        }
        // At 0 no filled line is drawn, so the text starts at the left edge without a gap.
        float textLeft = progress > 0 ? reachedEnd + gap : left;
        // ascent is negative, so subtracting half of descent + ascent centres the glyphs on
        // centerY.
        canvas.drawText(text, textLeft, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textLeft + textWidth + gap;
        // At 100 the grey line would start exactly at the right edge (left + barWidth + textWidth
        // + 2 * gap), so it is skipped.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawLine(unreachedStart, centerY, getWidth() - getPaddingRight(), centerY, unreachedPaint);
        }
    }
}
