/*
 * Grid adapter that shows a list of image paths as square cells and, while fewer than maxSize
 * paths are held, adds one extra "add" cell after them. The cell size is computed once in the
 * constructor from the screen width. getCount and getView both compare the list size with maxSize,
 * so the extra cell appears only at the position equal to the list size.
 */
package com.dornemex.neighbour.improve.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.utils.ScreenUtils;
import com.dornemex.neighbour.utils.DensityUtils;

import java.util.List;

public class AddablePicAdapter extends BaseAdapter{
	private List<String> imagePaths;// 显示网格中所有图片的路径
	private Context context;
	private final LayoutInflater inflater;
	private int itemSize;
	private int maxSize = 3;
	private int margin ;
	private int padding;
	private int numColumns = 3;
	private int screenWidth;

	public AddablePicAdapter(Context context, List<String> imagePaths){
		this.imagePaths = imagePaths;
		inflater = LayoutInflater.from(context);
		this.context = context;
		screenWidth = ScreenUtils.getScreenWidth(context);
		margin = DensityUtils.dip2px(context, 30.0F);
		padding = DensityUtils.dip2px(context, 3.0F);
		// Three cells share the screen width minus two margins and two paddings; for example, a
		// width of 1080 px with a margin of 90 px and a padding of 9 px gives (1080 - 180 - 18) /
		// 3 = 294 px.
		itemSize = (screenWidth - margin * 2 - padding * 2) / 3;
	}
	public AddablePicAdapter(Context context, List<String> imagePaths,int maxSize){
		this(context, imagePaths);
		// maxSize is set after the delegated constructor runs, so it replaces the default of 3;
		// itemSize does not depend on it.
		this.maxSize = maxSize;
	}

	public List<String> getData(){
		return imagePaths;
	}
	@Override
	public int getCount() {

		int size = imagePaths.size();
		// 未达上限时多出一个“添加”格
		if(size<maxSize){
			return size+1;
		}else{
			return size;
		}

	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		// A new view is inflated on every call, and converView is not reused.
		View itemView = inflater.inflate(R.layout.item_grid_wb_pic, parent,false);
		RelativeLayout addBackGround = (RelativeLayout) itemView.findViewById(R.id.rlAdd);
		ImageView wbPic = (ImageView) itemView.findViewById(R.id.iv_item_wb_content_pic);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
		wbPic.setLayoutParams(layoutParams);
		addBackGround.setLayoutParams(layoutParams);

		int count = imagePaths.size();
		// Example: with maxSize 3 and two paths, getCount returns 3; position 2 equals count, so
		// it becomes the add cell, and positions 0 and 1 load images.
		if(count < maxSize && position == count){
			addBackGround.setVisibility(View.VISIBLE);
			wbPic.setVisibility(View.GONE);
		} else {
			addBackGround.setVisibility(View.GONE);
			wbPic.setVisibility(View.VISIBLE);
			Glide.with(context).load(imagePaths.get(position)).into(wbPic);
		}
		return itemView;
	}
}
