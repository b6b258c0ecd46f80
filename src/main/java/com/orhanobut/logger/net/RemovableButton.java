/*
 * A button the user can drag around the screen and tap to open a bottom dialog listing captured
 * network records. The touch listener moves the view while dragging and, on release, sets the
 * click field; the click listener opens the dialog only if the finger moved five pixels or less on
 * both axes. The dialog works on a copy of the shared record list, while its clear action empties
 * both the shared list and that copy.
 */
package com.orhanobut.logger.net;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.R;

import java.util.ArrayList;
import java.util.List;

public class RemovableButton extends Button implements View.OnClickListener, View.OnTouchListener {
    /**
     * Screen size in pixels, read once in init and used both to keep the button on screen and to
     * size the dialog.
     */
    private int screenHeight;
    private int screenWidth;
    private boolean click = true;
    /**
     * Raw screen coordinates: lastX and lastY follow the finger between move events, downX and
     * downY keep the press point for the click test.
     */
    public int lastX = 0;
    public int lastY = 0;
    public int downX = 0;
    public int downY = 0;

    public RemovableButton(Context context) {
        super(context);
        init();
    }

    public RemovableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemovableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Both listeners are set on itself; the touch listener runs before the view's own touch
        // handling, which is what later triggers onClick.
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    /**
     * 控制拖动事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /*
         * 这个主要是分当手指点到view时要记录住开始的坐标位置，因为要移动一定要移动相对位置，当手指放上去时，
         * 获得的坐标是当前相对屏幕的坐标，而不是相对于view的坐标，所以一定要这个值
         */
        switch (event.getAction()) {
            // Decides between tap and drag: a release within five pixels of the press on both
            // axes, e.g. from (100,100) to (104,97), counts as a click, while six on either axis
            // does not.
            case MotionEvent.ACTION_UP:
                if (Math.abs((int) (event.getRawX() - downX)) > 5 || Math.abs((int) (event.getRawY() - downY)) > 5) {
                    click = false;
                } else {
                    click = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                /* 获取第一个手指的坐标，相对于屏幕左上角的坐标 */
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                Logger.e("lastX---" + lastX + ",lastY---" + lastY);
                // The press point is kept separately because lastX and lastY move with each drag
                // step.
                downX = lastX;
                downY = lastY;
                break;
            /** 当手指移动时，根据当前的位置与原始位置计算偏移量，然后移动控件 */
            case MotionEvent.ACTION_MOVE:
                /* 移动中动态设置位置 */
                // 获取滑动的距离
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                Logger.e("dx---" + dx + ",dy---" + dy);
                // The shift since the previous event is added to all four edges, moving the view
                // without resizing it.
                int left = v.getLeft() + dx;
                int top = v.getTop() + dy;
                int right = v.getRight() + dx;
                int bottom = v.getBottom() + dy;
                Logger.e("left:" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom);
                // 设置不能出界
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }

                // Each edge is clamped and the opposite edge recomputed from the size: with a
                // screen width of 1080 and a 100 pixel wide view, a right edge of 1100 becomes
                // 1080 and left becomes 980.
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - v.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - v.getHeight();
                }

                v.layout(left, top, right, bottom);

                // 将当前的位置再次设置，以便下次进行移动控件
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

        }
        // Returning false lets the view's own handling continue, so the release still produces a
        // click after click has been set above.
        return false;
    }

    public boolean isClick() {
        return click;
    }

    @Override
    public void onClick(View v) {
        if (isClick()) {
            showDebugDialog();
        }
    }

    private void showDebugDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_console, null);

        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        final TextView tvInterfaceNameTag = (TextView) dialogView.findViewById(R.id.tvInterfaceNameTag);
        TextView tvMethodTag = (TextView) dialogView.findViewById(R.id.tvMethodTag);
        TextView tvStatusTag = (TextView) dialogView.findViewById(R.id.tvStatusTag);
        TextView tvTimeTag = (TextView) dialogView.findViewById(R.id.tvTimeTag);
        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        TextView tvHide = (TextView) dialogView.findViewById(R.id.tvHide);
        TextView tvClear = (TextView) dialogView.findViewById(R.id.tvClear);

        // Works on a copy, so records added while the dialog is open do not appear in it.
        tvInterfaceNameTag.setText("Name(" + NetLoggerUtils.getInstance().getAllNetLogger().size() + ")");
        List<NetLogger> list = new ArrayList<>();
        list.addAll(NetLoggerUtils.getInstance().getAllNetLogger());
        final NetInterfaceListAdapter adapter = new NetInterfaceListAdapter(getContext(), list);
        listView.setAdapter(adapter);

        tvHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared list and the adapter's copy are separate lists, so both are cleared
                // before the list is redrawn.
                NetLoggerUtils.getInstance().clear();
                adapter.clear();
                adapter.notifyDataSetChanged();
                tvInterfaceNameTag.setText("Name");
            }
        });
        tvInterfaceNameTag.getPaint().setFakeBoldText(true);
        tvMethodTag.getPaint().setFakeBoldText(true);
        tvStatusTag.getPaint().setFakeBoldText(true);
        tvTimeTag.getPaint().setFakeBoldText(true);
        dialog.show();
        // The window is adjusted after show(), and setContentView then replaces the default
        // AlertDialog content with the inflated console layout.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the screen height read in init minus 200 pixels.
        params.height = screenHeight-200;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        window.setAttributes(params);
        window.setContentView(dialogView);
    }

}
