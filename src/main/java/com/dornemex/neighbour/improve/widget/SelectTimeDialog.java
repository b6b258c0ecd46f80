/*
 * Shows a full-width, bottom-anchored date picker made of three cyclic wheels for year, month and
 * day, and reports the confirmed date to an OnDateSelectedListener as strings. Wheel indices are
 * offsets: the year wheel counts from startYear, the month wheel from 0 for month 1, and the day
 * wheel from 0 for day 1. The day wheel's adapter is rebuilt with 28 to 31 entries when the month
 * changes, or when the year changes while month 2 is selected. The lengths come from the month
 * lists in AppStore.Constants and the leap-year rule. Only the six-argument constructor creates
 * the wheels that setSelectedDate and onClick use.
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
import com.dornemex.neighbour.improve.common.AppStore;
import com.dornemex.neighbour.improve.widget.wheelview.OnWheelChangedListener;
import com.dornemex.neighbour.improve.widget.wheelview.adapter.NumericWheelAdapter;
import com.dornemex.neighbour.improve.widget.wheelview.WheelView;

public class SelectTimeDialog extends Dialog implements View.OnClickListener {
    private WheelView mYearWeel;
    private WheelView mMonthWeel;
    private WheelView mDayWeel;
    /**
     * Year shown at index 0 of the year wheel, used to convert between wheel indices and absolute
     * years.
     */
    private int startYear;
    private int endYear;
    /**
     * Last confirmed date, written only when the confirm button is pressed; month and day here are
     * 1-based.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private OnDateSelectedListener listener;

    public OnDateSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves the wheels unset; only the six-argument constructor inflates the layout and wires the
     * wheels.
     */
    public SelectTimeDialog(Context context) {
        super(context);
    }


    public SelectTimeDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * mMonth is a 0-based month index and mDay is 1-based, matching setSelectedDate; these
     * parameters shadow the fields of the same names.
     */
    public SelectTimeDialog(final Context context, int startYear, int endYear, int mYear, int mMonth, int mDay) {
        super(context, R.style.round_corner_mask_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_select_time, null);
        final Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the window to the full display width.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);

        this.startYear = startYear;
        this.endYear = endYear;
        mYearWeel = (WheelView) view.findViewById(R.id.wv_select_time_year);
        mMonthWeel = (WheelView) view.findViewById(R.id.wv_select_time_month);
        mDayWeel = (WheelView) view.findViewById(R.id.wv_select_time_day);

        mYearWeel.setCyclic(true);

        mYearWeel.setViewAdapter(
                new NumericWheelAdapter(context, startYear, endYear));

        mMonthWeel.setCyclic(true);
        mMonthWeel.setViewAdapter(
                new NumericWheelAdapter(context, 1, 12, "%02d"));
        // Refresh the number of days when the month changes
        OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue is the month wheel index, so index 1 means month 2.
                int month = newValue + 1;
                int year = startYear + mYearWeel.getCurrentItem();

                // Months named in LONG_MONTH_LIST get 31 days and those in SHORT_MONTH_LIST get
                // 30, compared as strings. Any other month gets 29 or 28 by the Gregorian leap
                // rule, so a year divisible by 100 but not by 400 gets 28.
                if (AppStore.Constants.LONG_MONTH_LIST.contains(String.valueOf(month))) {
                    mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 31, "%02d"));
                } else if (AppStore.Constants.SHORT_MONTH_LIST.contains(String.valueOf(month))) {
                    mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 30, "%02d"));
                } else {
                    if ((year % 4) == 0 && (year % 100) != 0
                            || (year % 400) == 0) {
                        mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 29, "%02d"));
                    } else {
                        mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 28, "%02d"));
                    }
                }
            }
        };
        mMonthWeel.addChangingListener(monthChanged);
        // Refresh the number of days in February when the year changes; the year wheel already
        // holds the new year when its listeners run.
        mYearWeel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only index 1, month 2, depends on the year. Passing newValue 1 makes the month
                // listener recompute that month's length for the new year.
                if (mMonthWeel.getCurrentItem() == 1) {
                    monthChanged.onChanged(mMonthWeel, 1, 1);
                }
            }
        });

        mDayWeel.setCyclic(true);
        // Builds the initial day range from the passed-in month and year, so the day wheel has the
        // right length before the starting selection is applied below.
        if (AppStore.Constants.LONG_MONTH_LIST.contains(String.valueOf(mMonth + 1))) {
            mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 31, "%02d"));
        } else if (AppStore.Constants.SHORT_MONTH_LIST.contains(String.valueOf(mMonth + 1))) {
            mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 30, "%02d"));
        } else {
            if ((mYear % 4) == 0 && (mYear % 100) != 0
                    || (mYear % 400) == 0) {
                mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 29, "%02d"));
            } else {
                mDayWeel.setViewAdapter(new NumericWheelAdapter(context, 1, 28, "%02d"));
            }
        }
        view.findViewById(R.id.btn_select_time_cancle).setOnClickListener(this);
        view.findViewById(R.id.btn_select_time_sure).setOnClickListener(this);
        setSelectedDate(mYear, mMonth, mDay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * year is absolute, month is a 0-based index and day is 1-based: with startYear S,
     * setSelectedDate(S + 5, 0, 1) selects indices 5, 0 and 0.
     */
    public void setSelectedDate(int year, int month, int day) {
        mYearWeel.setCurrentItem(year - startYear);
        mMonthWeel.setCurrentItem(month);
        mDayWeel.setCurrentItem(day - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_time_cancle:
                dismiss();
                break;
            case R.id.btn_select_time_sure:
                dismiss();
                // Converts wheel indices back to values: month index 2 becomes 3 and day index 0
                // becomes 1.
                mYear = startYear + mYearWeel.getCurrentItem();
                mMonth = mMonthWeel.getCurrentItem() + 1;
                mDay = mDayWeel.getCurrentItem() + 1;
                // len is the day count of the current day adapter. A day past it wraps by modulo,
                // so day 31 in a 30-day month becomes 1.
                int len = mDayWeel.getViewAdapter().getCount();
                if (mDay > len) {
                    mDay = mDay % len;
                }
                if (listener != null) {
                    // The year goes out unpadded, while month and day are zero-padded to two
                    // digits, so 3 becomes "03".
                    listener.onDateSelected(mYear + "", String.format("%02d", mMonth), String.format("%02d", mDay));
                }
                break;
        }
    }


    /**
     * Receives the confirmed date, with month and day as two-digit strings.
     */
    public static interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }
}
