/*
 * Base RecyclerView adapter that holds the item list and an optional item-click listener, which
 * subclasses use when they bind rows.
 */
package com.dornemex.neighbour.improve.circle.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> datas;
    protected OnItemClickListener itemClickListener;


    public BaseListAdapter() {
        this.datas = new ArrayList<>();
    }


    /**
     * Replaces a list that setDatas set to null with an empty one, so callers of this method never
     * get null.
     */
    public List<T> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }
    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must request the
     * refresh.
     */
    public void setDatas(List<T> datas){
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
