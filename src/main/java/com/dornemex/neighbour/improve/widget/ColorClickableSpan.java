/*
 * Styles a clickable text span with one fixed color, no underline and no shadow. Subclasses supply
 * onClick, and the no-argument constructor falls back to a default color parsed from a hex string.
 */
package com.dornemex.neighbour.improve.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/********************************
 ** 功    能：颜色点击封装类
 *******************************/
public abstract class ColorClickableSpan extends ClickableSpan implements View.OnClickListener {
    private int textColor;

    public ColorClickableSpan() {
        this.textColor = Color.parseColor("#8290AF");
    }

    public ColorClickableSpan(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call applies the paint's link color and underline first, so the three lines
        // after it override both.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
