/*
 * Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), not served here: small working
 * replacement with the members this app calls.
 */
package com.chad.library.adapter.base;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter whose data rows can be reordered: once enableDragItem is given the ItemTouchHelper
 * attached to the list, a long press on a row starts dragging it, and each move reorders getData().
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper itemTouchHelper;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (itemTouchHelper != null && getDataPosition(holder) >= 0) {
            holder.itemView.setOnLongClickListener(v -> {
                itemTouchHelper.startDrag(holder);
                return true;
            });
        }
    }

    /**
     * Moves the dragged item to the target's place in the data; false when either row is not data.
     */
    public boolean onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getDataPosition(source);
        int to = getDataPosition(target);
        if (from < 0 || to < 0) {
            return false;
        }
        mData.add(to, mData.remove(from));
        notifyItemMoved(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        return true;
    }
}
