/*
 * Supplies notice titles to an AdapterView, one row per notice, and reuses inflated rows through a
 * holder stored in the view tag. Notices with level "2" get an importance drawable before the
 * title, and all other notices have their compound drawables cleared. Each time a row view is
 * produced, the change listener is told its position, so the caller can follow which notice is
 * being shown.
 */
package com.dornemex.neighbour.main.home.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.main.home.bean.BaseNoticeBean;
import com.xh.lib.utils.Utils;

import java.util.List;

public class NoticeFlipperAdapter extends BaseAdapter {

    /**
     * The caller's list, held by reference, so its later contents are what the adapter reads.
     */
    private List<BaseNoticeBean.NoticeListBean> notices;
    private OnNoticeClickListener clickListener;
    private OnNoticeChangeListener changeListener;

    public NoticeFlipperAdapter(List<BaseNoticeBean.NoticeListBean> notices) {
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not asked for any position.
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder holder;
        // On first use the row is inflated and its holder stored as the tag; a recycled view
        // reuses the tag and skips the lookup.
        if (convertView == null) {
            holder = new NoticeViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_flipper_notice_title, parent, false);
            holder.titleView = convertView.findViewById(R.id.tv_flipper_text);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        holder.titleView.setText(notices.get(position).getTitle());

        String level = notices.get(position).getLevel();
        // Only the exact string "2" marks a notice as important.
        if(level != null && "2".equals(level)) {
            Drawable importantTag = parent.getContext().getResources()
                    .getDrawable(R.drawable.notice_important);
            // setCompoundDrawables draws a drawable only with bounds set, so the intrinsic size is
            // applied here first.
            importantTag.setBounds(0, 0, importantTag.getIntrinsicWidth(), importantTag.getIntrinsicHeight());
            holder.titleView.setCompoundDrawables(importantTag, null, null, null);
            holder.titleView.setCompoundDrawablePadding(Utils.dip2px(5));
        } else {
            // Cleared so that a recycled row that showed the tag does not keep it.
            holder.titleView.setCompoundDrawables(null, null, null, null);
        }

        // Called on every getView without a null check, so setChangeListener must be called before
        // the adapter's views are first requested.
        changeListener.onChange(position);

        return convertView;
    }

    /**
     * Caches the title view of one row so rebinding skips findViewById.
     */
    class NoticeViewHolder {
        TextView titleView;
    }

    @FunctionalInterface
    public interface OnNoticeChangeListener {
        void onChange(int position);
    }

    @FunctionalInterface
    public interface OnNoticeClickListener {
        void onClick();
    }

    public void setClickListener(OnNoticeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChangeListener(OnNoticeChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
