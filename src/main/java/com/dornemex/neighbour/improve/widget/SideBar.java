/*
 * Draws a vertical column of index strings, centred in the view's height, and turns a touch into
 * one of those strings. Each row's height is the text size plus padding on both sides, converted
 * to pixels in init. On press or drag it shows the chosen string in an optional TextView and
 * scrolls the ListView to the position the adapter's SectionIndexer gives for that index. setL
 * sets the strings and their count, and onSizeChanged recomputes the vertical offset. A ListView
 * whose adapter implements SectionIndexer must be set before the first touch, because the touch
 * path uses it.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dornemex.neighbour.R;

import java.util.List;

/**
 * @description 侧边栏，显示字母索引
 */
public class SideBar extends View {

    /** SideBar中使用的画笔 */
    private Paint paint;

    /**
     * 视图的点击事件处理器将在用户触动索引条选择某项时，显示用户已选索引提示<br>
     * 用户已选索引提示为居中显示，使用textView作为容器显示用户已选索引内容
     */
    private TextView textView;

    /** 字母索引key列表 */
    private List<String> items;

    /**
     * The initial value is replaced in init.
     */
    private int itemHeight = 15;

    private int itemCount;

    /**
     * Gap above the first row, so that the column sits in the middle of the view.
     */
    private int offsetY;

    /**
     * Given in sp and turned into pixels in init.
     */
    private int textSize = 11;

    private ListView listView;

    private int padding = 5;

    private SectionIndexer sectionIndexer = null;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Example: at density 2 with the default font scale, 11sp becomes 22 px and 5dp becomes 10 px,
     * so itemHeight is 22 + 2 × 10 = 42.
     */
    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        textSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dm);

        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding,
                dm);
        paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.common_gray));
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        itemHeight = textSize + padding * 2;
    }

    public List<String> getL() {
        return items;
    }

    public void setL(List<String> items) {
        this.items = items;
        itemCount = items.size();
        // offsetY is computed from the current height here and again whenever the size changes.
        // Example: 27 items × 42 = 1134 in a height of 1200 gives 33.
        offsetY = (getHeight() - (itemCount * itemHeight)) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offsetY = (h - (itemCount * itemHeight)) / 2;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        // The cast throws if the adapter does not implement SectionIndexer.
        sectionIndexer = (SectionIndexer) listView.getAdapter();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Y轴坐标
        int y = (int) event.getY();

        // 索引位置
        final int index = (y - offsetY) / itemHeight;
        // With offsetY 33 and itemHeight 42, a touch at y = 200 gives (200 − 33) / 42 = 3. Touches
        // above or below the column are clamped to the first or last row.
        final int position;
        if (index >= itemCount) {
            position = itemCount - 1;
        } else if (index < 0) {
            position = 0;
        } else {
            position = index;
        }

        // Only down and move select a row; up, cancel and any other action hide the hint.
        if ((event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) && itemCount > 0) {
            if (textView != null) {
                textView.setVisibility(VISIBLE);
                textView.setText(items.get(position) + "");
            }

            // 根据索引值获取其在listView中的位置
            if (sectionIndexer == null) {
                // Fetched again here if it was never cached.
                sectionIndexer = (SectionIndexer) listView.getAdapter();
            }

            int sec = sectionIndexer.getPositionForSection(position);
            // A result of -1 leaves the list where it is.
            if (sec != -1) {
                // 选中此字母项
                listView.setSelection(sec);
            }

        } else {
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        }

        // Always returns true, so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) {
            return;
        }
        float x = getMeasuredWidth() / 2;
        for (int i = 0; i < itemCount; i++) {
            String letter = String.valueOf(items.get(i));
            // drawText takes the baseline, so each string sits at the bottom of its row; with the
            // numbers above, row 0 has its baseline at 42 + 33 = 75.
            canvas.drawText(letter, x, (i + 1) * itemHeight + offsetY, paint);
        }
    }
}
