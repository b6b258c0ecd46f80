/*
 * Base click listener that runs doubleClick only when CheckClickUtil.isDoubleClick, given the time
 * window, reports true for this click.
 */
package com.xh.lib.utils.click;

import android.view.View;

public abstract class DoubleClickEvent implements View.OnClickListener {

    protected long time = 800;

    public DoubleClickEvent() {

    }

    public DoubleClickEvent(long time) {
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // The default window is 800 unless the time constructor overrides it.
        if (CheckClickUtil.isDoubleClick(time)) {
            doubleClick(v);
        }
    }

    public abstract void doubleClick(View v);
}
