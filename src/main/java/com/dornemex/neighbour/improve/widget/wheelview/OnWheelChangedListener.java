package com.dornemex.neighbour.improve.widget.wheelview;

/**
 * Told each time the current item of a {@link WheelView} changes, by a drag or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
