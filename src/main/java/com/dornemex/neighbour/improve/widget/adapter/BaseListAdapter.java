/*
 * Feeds a list view from a private copy of a data list, with an optional extra row at the end that
 * shows a spinner. getCount adds one position when the footer flag is on, and getItemViewType
 * marks positions from items.size() onward as the footer. getView either binds a recycled
 * ViewHolder through the subclass's convert or returns a footer view. The mutator methods change
 * the list and then call notifyDataSetChanged so the attached view redraws. Subclasses implement
 * convert and can call the stored ItemChangeListener.
 */
package com.dornemex.neighbour.improve.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建自己{@link BaseListAdapter},使用ViewHolder封装convertView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    /**
     * Owned by the adapter: the constructor copies the caller's list, so later edits to that list
     * do not reach the adapter.
     */
    private final List<T> items;         //data list

    private final int layoutResId;          //item layout id

    /**
     * When true, one extra position exists past the last item, and that position is the loading
     * footer.
     */
    private boolean showFooter = false;   //whether show loading footer
    protected ItemChangeListener<T> changeListener;

    public BaseListAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseListAdapter(Context context, int layoutResId, List<T> items) {
        // A null list gives an empty adapter rather than a null field.
        this.items = null == items ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * Scans the whole list with equals and inserts at index only if no equal element exists; index
     * must be between 0 and size or List.add throws.
     */
    public void addIfAbsent(int index, T item){
        boolean toAdd = true;

        for(T tmp : items){
            if(tmp.equals(item)){
                toAdd = false;
            }
        }

        if(toAdd) {
            items.add(index, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Example: 3 items with the footer on gives a count of 4, and position 3 is the footer.
        int footer = showFooter ? 1 : 0;
        return items.size() + footer;
    }

    @Override
    public T getItem(int position) {
        // The footer position yields null, but getView checks the view type first, so convert
        // never receives it.
        if (position >= items.size()) return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list recycle footer views separately from item views, so the
        // convertView passed to createFooterView is always an earlier footer.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // Reuses the holder stored in convertView's tag, or inflates layoutResId, and records
            // the current position on it.
            ViewHolder holder = ViewHolder.getOrCreate(context, convertView, parent, layoutResId, position);
            convert(holder, getItem(position), position);
            return holder.getView();
        } else {
            return createFooterView(convertView, parent);
        }
    }

    private View createFooterView(View convertView, ViewGroup parent){
        View footer = convertView;
        // A recycled footer is returned unchanged; only a fresh one is built as a FrameLayout
        // holding a ProgressBar.
        if (footer == null) {
            FrameLayout layout = new FrameLayout(context);
            footer = layout;
            layout.setForegroundGravity(Gravity.CENTER);
            ProgressBar pb = new ProgressBar(context);
            layout.addView(pb);
        }
        return footer;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the footer row unclickable and unselectable.
        return position < items.size();
    }

    /**
     * Add an item
     */
    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Add a list of items
     */
    public void addAll(List<T> items) {
        // The parameter shadows the field, so this.items is required to reach the adapter's list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Set or replace an item
     */
    public void set(T oldItem, T newItem) {
        set(items.indexOf(oldItem), newItem);
    }

    /**
     * Set or replace an item
     */
    public void set(int index, T item) {
        // The index must exist; when set(oldItem, newItem) cannot find oldItem, indexOf gives -1
        // and this call throws IndexOutOfBoundsException.
        items.set(index, item);
        notifyDataSetChanged();
    }

    /**
     * Remove an item
     */
    public void remove(T item) {
        // Removes the first element equal to item; remove(int) below removes by index instead.
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Remove an item
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Check if an item is in the datas
     */
    public boolean contains(T item) {
        return items.contains(item);
    }

    /**
     * Clear datas
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean isShow){
        // Skips the refresh when the flag is unchanged.
        if(isShow == showFooter)
            return ;
        showFooter = isShow;
        notifyDataSetChanged();
    }

    public List<T> getData(){
        // Returns the live list, so edits made through it do not call notifyDataSetChanged and the
        // caller must trigger the redraw.
        return items;
    }

    public void setChangeListener(ItemChangeListener<T> listener){
        this.changeListener = listener;
    }

    /**
     * Use this instead of {@link #getView(int position, View convertView, ViewGroup parent)}
     */
    protected abstract void convert(ViewHolder helper, T item, int position);

    /**
     * The adapter only stores this listener; subclasses decide when to call it.
     */
    public interface ItemChangeListener<T>{
        /**
         * call this when item data is changed
         * @param item   the changed item
         */
        void onItemChanged(T item, boolean isLocalFlag);
    }


}
