/*
 * Draws a read-only 3 by 3 grid of pattern nodes, showing a node in its pressed image when its
 * number appears in the string given to setPath. onMeasure sizes the view to fit the grid exactly.
 * onDraw moves the canvas to each cell in turn and draws one drawable there.
 */
package com.dornemex.neighbour.gesture.com.wujay.fund.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dornemex.neighbour.R;

public class LockIndicator extends View {
	

	private int rowCount = 3;
	private int columnCount = 3;
	private int nodeHeight = 40;
	private int nodeWidth = 40;
	private int rowGap = 5;
	private int columnGap = 5;
	
	private String path;
	private Paint paint = null;
	private Drawable nodeNormal = null;
	private Drawable nodePressed = null;
	
	private int strokeWidth = 3;

	public LockIndicator(Context context) {
		super(context);
	}

	/**
	 * Only this constructor loads the drawables; a view built with the one-argument constructor
	 * skips drawing and falls back to default measuring.
	 */
	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		nodeNormal = this.getResources().getDrawable(R.drawable.lock_pattern_node_normal);
		nodePressed = this.getResources().getDrawable(R.drawable.lock_pattern_node_pressed);
		if(null != nodePressed){
			nodeHeight = nodePressed.getIntrinsicWidth();
			nodeWidth = nodePressed.getIntrinsicHeight();
			// Each gap is a quarter of the node size, so a 40-pixel node gets 10-pixel gaps.
			rowGap = nodeHeight/4;
			columnGap = nodeWidth/4;
			nodePressed.setBounds(0, 0, nodeHeight, nodeWidth);
			nodeNormal.setBounds(0, 0, nodeHeight, nodeWidth);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (nodePressed == null || nodeNormal == null) {
			return;
		}

		int startx, starty;
		String pointId;

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				paint.setColor(Color.BLACK);
				startx = j * nodeWidth + j * columnGap;
				starty = i * nodeHeight + i* rowGap;

				canvas.save();
				canvas.translate(startx, starty);

				// Nodes are numbered 1 to 9 row by row, so row 1, column 2 is node 6.
				pointId = String.valueOf(i * columnCount + j + 1);

				if (!TextUtils.isEmpty(path)) {
					// A plain substring test: for path "157", nodes 1, 5 and 7 are drawn pressed
					// and the rest normal.
					if (path.indexOf(pointId) == -1) {
						nodeNormal.draw(canvas);
					} else {
						nodePressed.draw(canvas);
					}
				} else {
					nodeNormal.draw(canvas);
				}

				

				canvas.restore();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (nodePressed == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// With 40-pixel nodes and 10-pixel gaps the view is 3*40 + 2*10 = 140 pixels wide; the
		// parent's measure specs are not consulted.
		int width = nodeWidth * columnCount + columnGap * (columnCount - 1);
		int height = nodeHeight * rowCount + rowGap * (rowCount - 1);
		setMeasuredDimension(width, height);
	}

	public void setPath(String path) {
		this.path = path;
		invalidate();
	}

}
