/*
 * Bottom-anchored dialog with two cyclic wheels for picking a year and a month. The five-argument
 * constructor inflates the layout, stretches the window to the display width, sets up both wheels
 * and applies the default selection. The other constructors set none of this up, so
 * setSelectedDate and onClick depend on the five-argument one. On confirm, wheel indices are
 * turned back into a year and a month and handed to the listener as strings.
 */
package com.dornemex.neighbour.improve.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.wheelview.adapter.NumericWheelAdapter;
import com.dornemex.neighbour.improve.widget.wheelview.WheelView;

/**
 * 选择年月
 * <p/>
 */
public class YearMonthPickerDialog extends Dialog implements
        View.OnClickListener {

    private WheelView yearWheel;
    private WheelView monthWheel;

    /**
     * startYear is the year at wheel index 0; indices and years are converted by adding or
     * subtracting it.
     */
    private int startYear;
    private int endYear;
    /**
     * Last confirmed year and month, written only when the confirm button is pressed.
     */
    private int mYear;
    private int mMonth;

    private OnYearMonthSelectedListener listener;

    public OnYearMonthSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnYearMonthSelectedListener listener) {
        this.listener = listener;
    }

    public YearMonthPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public YearMonthPickerDialog(Context context) {
        super(context);
    }

    public YearMonthPickerDialog(Context context, int startYear, int endYear,
                                 int defaultYear, int defaultMonth) {
        super(context, R.style.round_corner_mask_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_time2, null);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        //设置宽度
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = window.getWindowManager().getDefaultDisplay().getWidth();  //设置宽度
        window.setAttributes(wlp);
        this.startYear = startYear;
        this.endYear = endYear;
        yearWheel = (WheelView) view.findViewById(R.id.wv_select_time_year);
        monthWheel = (WheelView) view.findViewById(R.id.wv_select_time_month);
        yearWheel.setCyclic(true);
        yearWheel.setViewAdapter(new NumericWheelAdapter(context, startYear,
                endYear));
        monthWheel.setCyclic(true);
        monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12,
                "%02d"));
        view.findViewById(R.id.btn_select_time_cancle).setOnClickListener(this);
        view.findViewById(R.id.btn_select_time_sure).setOnClickListener(this);
        setSelectedDate(defaultYear, defaultMonth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置滚轮当前选中的年和月。
     */
    public void setSelectedDate(int specificYear, int specificMonth) {
        // Year index is the year minus startYear: startYear 2015 and year 2020 give index 5. The
        // month value is used directly as the month wheel index.
        yearWheel.setCurrentItem(specificYear - startYear);
        monthWheel.setCurrentItem(specificMonth);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_time_cancle:
                dismiss();
                break;
            case R.id.btn_select_time_sure:
                // The wheels are still readable after dismiss, so the values are read after
                // closing.
                dismiss();
                mYear = yearWheel.getCurrentItem() + startYear;
                // Month is the wheel index plus one, so index 2 becomes 3.
                mMonth = monthWheel.getCurrentItem() + 1;
                if (listener != null) {
                    // With startYear 2015, year index 5 and month index 2, the listener receives
                    // "2020" and "03".
                    listener.onYearMonthSelected(mYear + "", String.format("%02d", mMonth));
                }
                break;
        }
    }

    /**
     * Receives the year as a plain decimal string and the month zero-padded to two digits.
     */
    public static interface OnYearMonthSelectedListener {
        void onYearMonthSelected(String year, String month);
    }

}
