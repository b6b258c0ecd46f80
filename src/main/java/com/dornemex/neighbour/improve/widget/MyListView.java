/*
 * Builds one child per adapter position inside this LinearLayout, with no view reuse, and reports
 * taps with their position through OnCustomItemClickListener. Children reflect the adapter data
 * only as of the last build; notifyDataSetChanged clears and rebuilds them.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dornemex.neighbour.improve.widget.adapter.BaseListAdapter;

/**
 * MyLisView 通过adapter 来实现
 */
public class MyListView extends LinearLayout {

    private int what;

    private View.OnClickListener onClickListener = null;
    private OnCustomItemClickListener customClickListener = null;

    BaseListAdapter adapter;
    private boolean average = false;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAverage(boolean average) {
        this.average = average;
    }

    public View.OnClickListener getOnclickListner() {
        return onClickListener;
    }

    public void setOnclickLinstener(View.OnClickListener onclickLinstener) {
        this.onClickListener = onclickLinstener;
    }

    /**
     * 按adapter的数据添加子视图。
     */
    public void addItemViews() {
        // An adapter must already be set. getView is offered no view to reuse and no parent, and a
        // count of 0 adds nothing.
        BaseListAdapter adapter = this.adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = adapter.getView(i, null, null);
            // With average, each child gets weight 1, so the children split the layout's length
            // equally along its orientation.
            if (average) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                this.addView(v, i, layoutParams);
            } else {
                this.addView(v, i);
            }
            // The position travels as the view's tag and is read back on click. The listener is
            // looked up at click time, so it may be set later.
            v.setTag(i);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (customClickListener != null) {
                        customClickListener.onCustomItemClick(MyListView.this, (int)v.getTag(), v);
                    }
                }
            });
        }
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseListAdapter adapter, boolean clearOldAttr) {
        this.adapter = adapter;
        // Without clearing, old children stay and the new views are inserted at indexes 0 to count
        // - 1, ahead of them.
        if (!clearOldAttr) {
            addItemViews();
        }
        else {
            notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged() {
        this.removeAllViews();
        addItemViews();
    }

    public OnCustomItemClickListener getOnCustomItemClickListener() {
        return customClickListener;
    }

    public void setOnCustomItemClickListener(OnCustomItemClickListener listener) {
        this.customClickListener = listener;
    }

    public interface OnCustomItemClickListener {
        void onCustomItemClick(MyListView parent, int position, View view);
    }

}
