/*
 * Base click listener that swallows a click whenever CheckClickUtil.isDoubleClick reports it as a
 * repeat within the time window, otherwise calling singleClick.
 */
package com.xh.lib.utils.click;

import android.view.View;

public abstract class SingleClickEvent implements View.OnClickListener {

    protected long time = 800;
    protected Object viewObject;


    public SingleClickEvent() {

    }

    public SingleClickEvent(long time) {
        this.time = time;
    }

    public SingleClickEvent(Object viewObject) {
        this.viewObject = viewObject;
    }

    @Override
    public void onClick(View v) {
        // The viewObject constructor leaves time at its default of 800.
        if (CheckClickUtil.isDoubleClick(time)) {
            return;
        }
        singleClick(v);
    }

    public abstract void singleClick(View v);

}
