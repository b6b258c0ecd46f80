/*
 * Shows a list of words as tappable pill-shaped TextViews that flow left to right and wrap onto
 * new rows. setTextViews appends the tags as children, and each tag remembers its child index at
 * creation as its position. onMeasure and onLayout walk the children with the same wrap rule and
 * the same spacing, so the rows that are measured match the rows that are laid out. The click
 * listener is read when a tag is tapped, so it may be set before or after the tags are added.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows words as tags that flow left to right and wrap onto new rows; a tapped tag is reported
 * with its position.
 */
public class MultipleTextView extends ViewGroup {

    /**
     * Eight density-independent pixels converted to pixels (at density 2 this is 16 px). It is the
     * gap between tags in a row and between rows, and also the base for each tag's padding and
     * corner radius.
     */
    private final int spacing;
    private OnMultipleTVItemClickListener listener;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds one tag per word after the tags already shown.
     */
    public void setTextViews(List<String> texts) {
        int padding = spacing;
        for (int i = 0; i < texts.size(); i++) {
            // The child count is read before addView, so positions continue after the tags already
            // shown: with 3 tags present, adding ["a","b"] gives positions 3 and 4.
            final int position = getChildCount();
            final TextView tag = new TextView(getContext());
            tag.setText(texts.get(i));
            tag.setTextColor(Color.DKGRAY);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setSingleLine(true);
            // Horizontal padding is 1.5 times the spacing and vertical padding is half of it, so a
            // spacing of 16 px gives 24 px and 8 px.
            tag.setPadding(padding * 3 / 2, padding / 2, padding * 3 / 2, padding / 2);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.rgb(0xF0, 0xF0, 0xF0));
            background.setCornerRadius(padding * 2);
            tag.setBackground(background);
            tag.setOnClickListener(v -> {
                // A null listener means taps are ignored.
                if (listener != null) {
                    listener.onTagClick(MultipleTextView.this, tag, position);
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no limit, so every tag stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check lets the first tag of a row be placed even when it is wider than
            // maxWidth, so a row is never empty and wrapping cannot loop.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x carries a trailing gap after each tag, which is removed here. With spacing 16 and
            // tags 50 and 60 wide, x becomes 66 and then 142, so widest is 126.
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row is added without a following gap, and the vertical padding is added once.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions here include padding, so checking x against paddingLeft below is the same test
        // as x > 0 in onMeasure. Both methods must keep the same rule or tags will land outside
        // the measured height.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + child.getMeasuredHeight());
            x += width + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnMultipleTVItemClickListener {
        void onTagClick(MultipleTextView parent, TextView itemView, int position);
    }
}
