/*
 * Shows and removes a non-focusable overlay view inflated from widgetwindos, pinned to the
 * top-left corner at its content size. windowsShow builds the layout parameters, adds the view
 * through the system WindowManager and measures it. colseWindow removes the most recently added
 * view.
 */
package com.example.yyj.guosim.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.example.yyj.guosim.R;

public class SuspendedWindow {

    private Context context;

    private static final String TAG = "SuspendedWindow";
    private LayoutInflater inflater;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private View mFloatLayout;

    public SuspendedWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Each call inflates and adds a new view and replaces mFloatLayout, so only the latest view
     * can be removed; call colseWindow before showing again.
     */
    public void windowsShow() {


        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Log.i(TAG, "mWindowManager--->" + mWindowManager);

        //类型
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;


        //设置flag
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.flags = flags;


        // RGBA_8888 gives the window an alpha channel, so transparent parts of the layout stay
        // see-through.
        wmParams.format = PixelFormat.RGBA_8888;
        //调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;

        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatLayout = inflater.inflate(R.layout.widgetwindos, null);

        mWindowManager.addView(mFloatLayout, wmParams);
        // Measuring with UNSPECIFIED specs makes the view compute its natural size; the result is
        // not read in this class.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }


    public void colseWindow() {
        if (mWindowManager != null && mFloatLayout != null) {
            // 移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
            // Nulling the reference makes a repeated close do nothing.
            mFloatLayout = null;
        }


    }
}
