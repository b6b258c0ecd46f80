/*
 * Lets a view be dragged by touch inside its parent, clamped to the parent's edges and kept 57 dp
 * above its bottom, then snapped to the left or right edge on release. Each move event shifts the
 * view by the pointer travel since the previous event, which lastRawX/lastRawY carry between
 * calls. The down position is kept separately so the release can tell a tap from a drag. Children
 * of a RelativeLayout are repositioned through setRelativeBounds; other views are moved with
 * layout() alone.
 */
package com.dornemex.neighbour.improve.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dornemex.neighbour.utils.DensityUtils;

public class DraggableTouchListener implements View.OnTouchListener {
    private View.OnClickListener clickListener;
    /**
     * Screen position of the pointer at the previous event, updated after every move so each delta
     * is incremental.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Screen position at ACTION_DOWN, unchanged for the whole gesture and used only for the tap
     * test on release.
     */
    private float downRawX;
    private float downRawY;

    public DraggableTouchListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastRawX);
                int dy = (int) (event.getRawY() - lastRawY);

                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                // Clamping keeps the view's width: with a 200 px wide view and a computed left of
                // -15, left becomes 0 and right 200.
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }

                if (right > ((ViewGroup) v.getParent()).getWidth()) {
                    right = ((ViewGroup) v.getParent()).getWidth();
                    left = right - v.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                // The bottom limit is the parent height minus 57 dp, converted to pixels by
                // DensityUtils.dip2px.
                if (bottom > ((ViewGroup) v.getParent()).getHeight() - DensityUtils.dip2px(v.getContext(), 57)) {
                    bottom = ((ViewGroup) v.getParent()).getHeight() - DensityUtils.dip2px(v.getContext(), 57);
                    top = bottom - v.getHeight();
                }
                // Replacing RelativeLayout params makes the new position survive the next layout
                // pass, which would otherwise put back the child at its old params.
                if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    setRelativeBounds(v, left, top, right, bottom);
                } else {
                    v.layout(left, top, right, bottom);
                }
                lastRawX = event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Snaps by the left edge against the parent's middle: in a 1000 px parent, a 200
                // px view with left 600 moves to 800–1000, one with left 400 moves to 0–200.
                int x = 0;
                if (v.getLeft() > ((ViewGroup) v.getParent()).getWidth() / 2) {
                    x = ((ViewGroup) v.getParent()).getWidth();
                    v.layout(x - v.getWidth(), v.getTop(), x, v.getBottom());
                } else {
                    x = v.getWidth();
                    v.layout(0, v.getTop(), x, v.getBottom());
                }
                if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    setRelativeBounds(v, v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                }
                // Movement under 10 px on both axes since ACTION_DOWN counts as a tap, which fires
                // performClick and then the supplied listener.
                if (Math.abs(downRawX - event.getRawX()) < 10 && Math.abs(downRawY - event.getRawY()) < 10) {
                    v.performClick();
                    if (clickListener != null)
                        clickListener.onClick(v);
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }

    /**
     * Pins the view to all four parent edges and sets margins so it fills exactly the given
     * rectangle, e.g. rect (800,300,1000,500) in a 1000x1500 parent gives margins 800, 300, 0,
     * 1000.
     */
    private void setRelativeBounds(View v, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams showParams = new RelativeLayout.LayoutParams
                (right - left, bottom - top);
        showParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        showParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        showParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        showParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        View parent = ((View) v.getParent());
        showParams.setMargins(left, top, parent.getWidth() - right, parent.getHeight() - bottom);
        v.setLayoutParams(showParams);
    }
}
