/*
 * Grid adapter for picking up to maxSelect images from a list of PicItem entries, each drawn as a
 * square thumbnail with a checkbox. Selection state lives in two sparse arrays keyed by list
 * position, one holding flags and one holding image paths. The click handler keeps the two arrays
 * in step, and callers read them through the getters. Each change in selection posts a
 * SelectedCountEvent with the new count on the default EventBus, and a tap past the limit shows a
 * toast instead.
 */
package com.dornemex.neighbour.improve.photo;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.custom_view.action_bar.com.wesley.quickactionbar.util.QuickToast;
import com.dornemex.neighbour.improve.photo.bean.PicItem;
import com.dornemex.neighbour.improve.photo.event.SelectedCountEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PicChoiceAdapter extends BaseAdapter{
	private List<PicItem> items;
	private LayoutInflater inflater;
	private int itemSize = 150;
	private Context context;
	private int maxSelect;
	/**
	 * Keys are item positions, and a key is present only while that item is selected, so size()
	 * gives the selected count.
	 */
	private SparseBooleanArray selectedPositions = new SparseBooleanArray(3);
	/**
	 * 已选图片路径数组
	 */
	private SparseArray<String> selectedPaths = new SparseArray<>(3);
	
	public PicChoiceAdapter(Context context, List<PicItem> items, int size,int maxSelect){
		this.itemSize = size;
		this.items = items;
		this.context = context;
		this.maxSelect = maxSelect;
		inflater = LayoutInflater.from(context);
	}
	
	
	public SparseArray<String> getSelectedPaths() {
		return selectedPaths;
	}

	public SparseBooleanArray getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		final PicItem bean = items.get(position);
		// Views are looked up once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		if (converView == null) {
			holder = new ViewHolder();
			converView = inflater.inflate(R.layout.item_grid_chose_pic, parent,false);
			holder.itemLayout = (RelativeLayout) converView.findViewById(R.id.rl_item_chose_pic);
			holder.thumbnail = (ImageView) converView.findViewById(R.id.iv_item_chose_pic);
			holder.clickArea = converView.findViewById(R.id.item_cb_click_area);
			holder.checkBox = (CheckBox) converView.findViewById(R.id.list_item_cb);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));

		//用Glide 显示缩略图
		if (bean.thumbnailPath == null) {
			Glide.with(context).load("file://" + bean.imagePath).into(holder.thumbnail);
		} else {
			Glide.with(context).load("file://" + bean.thumbnailPath).into(holder.thumbnail);
		}
		// The checked state is taken from selectedPositions rather than from the recycled view, so
		// a reused row does not keep another item's tick.
		holder.checkBox.setChecked(selectedPositions.get(position, false));
		final ViewHolder clickedHolder = holder;
		// Each bind replaces the listener, capturing this call's position and item.
		holder.clickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (clickedHolder.checkBox.isChecked()) {
					clickedHolder.checkBox.setChecked(false);
					selectedPositions.delete(position);
					selectedPaths.delete(position);
					EventBus.getDefault().post(new SelectedCountEvent(selectedPositions.size()));
				} else {
					// The limit is checked only when adding; with maxSelect 3 and three already
					// selected, a fourth tap shows the toast and changes nothing.
					if (selectedPositions.size() < maxSelect) {
						clickedHolder.checkBox.setChecked(true);
						selectedPositions.put(position, true);
						selectedPaths.put(position, bean.imagePath);
						EventBus.getDefault().post(new SelectedCountEvent(selectedPositions.size()));
					} else {
						QuickToast.showToast(context, "最多只能选择" + maxSelect+"张图");
					}
				}
			}
		});
		return converView;
	}



	private static class ViewHolder {
		public RelativeLayout itemLayout;
		public ImageView thumbnail;
		public View clickArea;
		public CheckBox checkBox;
	}
}
