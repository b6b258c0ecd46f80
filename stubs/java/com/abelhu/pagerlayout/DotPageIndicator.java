/*
 * Stand-in for pagerlayout (com.abelhu.pagerlayout), not served here: small working replacement
 * with the members this app calls.
 */
package com.abelhu.pagerlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One dot per page of a sideways-scrolling RecyclerView, the dot of the page on screen darker.
 * Pages are read from the list's horizontal scroll range, extent and offset.
 */
public class DotPageIndicator extends View {
    private static final int DOT_COLOR = 0xFFCCCCCC;
    private static final int CURRENT_DOT_COLOR = 0xFF666666;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final Runnable update = this::update;
    private RecyclerView recyclerView;
    private int pageCount;
    private int currentPage;

    public DotPageIndicator(Context context) {
        super(context);
        dotSize = Math.round(6 * getResources().getDisplayMetrics().density);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                post(update);
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                post(update);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                post(update);
            }
        });
        post(update);
    }

    private void update() {
        int extent = recyclerView.computeHorizontalScrollExtent();
        int pages = extent <= 0 ? 0 : (recyclerView.computeHorizontalScrollRange() + extent - 1) / extent;
        int current = extent <= 0 ? 0 : Math.round((float) recyclerView.computeHorizontalScrollOffset() / extent);
        if (pages != pageCount) {
            pageCount = pages;
            requestLayout();
        }
        currentPage = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, pageCount * 2 - 1) * dotSize;
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = dotSize / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? CURRENT_DOT_COLOR : DOT_COLOR);
            canvas.drawCircle(getPaddingLeft() + i * 2 * dotSize + radius, getPaddingTop() + radius, radius, paint);
        }
    }
}
