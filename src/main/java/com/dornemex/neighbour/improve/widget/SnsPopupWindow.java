/*
 * Builds a dark horizontal bar with one white TextView per action item and opens it as a popup to
 * the left of an anchor view. The item list and the child views are paired by index. update copies
 * each item's title into its view, so a caller changes a title through getActionItems and then
 * calls update. A tap closes the bar first and then reports the item as it is at that moment,
 * together with its index.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.neighbour.improve.circle.bean.ActionItem;

import java.util.ArrayList;

/**
 * The like / comment bar that opens beside a post's button: item 0 is 赞 (or 取消 once liked),
 * item 1 is 评论. A tap reports the item and its index, then closes the bar.
 */
public class SnsPopupWindow extends PopupWindow {

    /**
     * update reads child i for list index i, and the views are created only in the constructor, so
     * the list has to keep the size it was built with.
     */
    private final ArrayList<ActionItem> actionItems = new ArrayList<>();
    private final LinearLayout itemsLayout;
    private OnItemClickListener itemClickListener;

    public SnsPopupWindow(Context context) {
        super(context);
        actionItems.add(new ActionItem("赞"));
        actionItems.add(new ActionItem("评论"));
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setBackgroundColor(Color.rgb(0x4C, 0x51, 0x54));
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < actionItems.size(); i++) {
            final int position = i;
            TextView itemView = new TextView(context);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setPadding(padding * 2, padding, padding * 2, padding);
            // The popup is dismissed before the listener runs, so a listener that opens something
            // else does not find this bar still showing.
            itemView.setOnClickListener(v -> {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick2(actionItems.get(position), position);
                }
            });
            itemsLayout.addView(itemView);
        }
        setContentView(itemsLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus, outside touch and a background drawable set, a PopupWindow closes when the
        // user touches outside it. The transparent drawable adds no colour of its own.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The first update fills the new views with the initial titles; without it the items would
        // show no text.
        update();
    }

    public ArrayList<ActionItem> getActionItems() {
        return actionItems;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows the items' current titles.
     */
    @Override
    public void update() {
        for (int i = 0; i < actionItems.size(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setText(actionItems.get(i).mTitle);
        }
        super.update();
    }

    /**
     * Opens to the left of the anchor, vertically centred on it.
     */
    public void showPopupWindow(View anchor) {
        // The bar is measured at its natural size before it is shown, because its width and height
        // are needed to place it.
        itemsLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For an anchor at screen x 900 and a bar 300 px wide, x is 600. For an anchor 60 px tall
        // and a bar 100 px tall, y is the anchor's top minus 20.
        int x = location[0] - itemsLayout.getMeasuredWidth();
        int y = location[1] + (anchor.getHeight() - itemsLayout.getMeasuredHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public interface OnItemClickListener {
        void onItemClick2(ActionItem actionitem, int position);
    }
}
