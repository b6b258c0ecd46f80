/*
 * Feeds a sectioned city list: each CityInfo's own type picks one of two row layouts, and rows of
 * type 1 are reported as pinned so the pinned-section list view can hold them at the top while
 * scrolling. A caller-supplied list of section start positions drives the SectionIndexer lookups
 * in both directions. Those positions must be sorted ascending to match the order of rows in the
 * city list.
 */
package com.dornemex.neighbour.main.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.PinnedSectionListView.PinnedSection;
import com.dornemex.neighbour.main.home.bean.CityInfo;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer, PinnedSection {

    private Context context;
    private List<CityInfo> mList;
    private List<Integer> sectionPositions;
    private int sectionCount;

    public CityListAdapter(Context context, List<CityInfo> mList, List<Integer> sectionPositions) {
        this.context = context;
        this.mList = mList;
        this.sectionPositions = sectionPositions;
        // Captured once here, so getSectionForPosition scans only as many entries as the list held
        // at construction.
        sectionCount = sectionPositions.size();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCityInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public CityInfo getCityInfo(int position){
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CityViewHolder holder = null;
        CityInfo info = mList.get(position);

        // A new row inflates the layout for its type and caches its single TextView in a holder
        // tag. A recycled row already has the right layout because getViewTypeCount and
        // getItemViewType make the list recycle views per type.
        if(convertView == null){
            holder = new CityViewHolder();
            switch (type){
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city,null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_list_city_top,null);
                    break;
            }
            holder.textView = (TextView) convertView.findViewById(R.id.tv_item_city_content);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        holder.textView.setText(info.getName());
        return convertView;
    }

    private static class CityViewHolder{
        private TextView textView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the index of the last section starting at or before position. With starts [0, 5,
        // 12], position 7 stops at i=2 (12 > 7) and returns 1, while position 20 finds no larger
        // start and returns 2.
        for(int i = 0;i < sectionCount;i++){
            if(sectionPositions.get(i) > position){
                return i-1;
            }
        }
        return sectionCount-1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getCityInfo(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }
}
