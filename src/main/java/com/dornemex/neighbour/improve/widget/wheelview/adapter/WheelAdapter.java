package com.dornemex.neighbour.improve.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *  Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * 返回Wheel中项的总数
     *
     * @return item count
     */
    int getCount();

    /**
     * 返回指定Item View.
     * <p>
     * See {@link com.dornemex.neighbour.improve.widget.wheelview.adapter.ListWheelAdapter},
     * {@link com.dornemex.neighbour.improve.widget.wheelview.adapter.NumericWheelAdapter},
     * {@link com.dornemex.neighbour.improve.widget.wheelview.adapter.ArrayWheelAdapter}.
     *
     * @param index item的下标
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to.
     * @return the Item view.
     */
    View getView(int index, View convertView, ViewGroup parent);

    /**
     * WheelView空item的项。
     *
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to.
     * @return the Empty item view
     */
    View getEmptyView(View convertView, ViewGroup parent);

    /**
     * 注册一个观察者，当adapter的数据改变的时候，回调接口
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
