package com.dornemex.neighbour.ui.paging;

/**
 * Notifies about one item inserted or changed at a given list position.
 */
public interface ItemListener<T> {

    /**
     * @param position 插入位置
     * @param item 插入的数据对象
     */
    void onItemInserted(int position, T item);

    /**
     * @param position 修改位置
     * @param item 修改后的数据对象
     */
    void onItemUpdated(int position, T item);

}
