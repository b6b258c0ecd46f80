/*
 * Shows a list of image URLs as square thumbnails in vertical rows, loading each with Glide. Sizes
 * come from the static containerWidth. Until some instance measures a non-zero width, setList only
 * adds an empty placeholder. onMeasure then records the width and calls setList again to rebuild.
 * setList derives the sizes, buildLayoutParams turns them into shared params, initView builds the
 * rows, and createImageView makes each cell with a handler that reports its list position.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.utils.ScreenUtils;

import java.util.List;

/**
 * 多图显示控件，ImageView宽高按控件宽度等比例计算显示。
 */
public class MultiImageView extends LinearLayout {
    /**
     * Static, so the first non-zero width measured by any instance sizes the thumbnails of every
     * instance; 0 means not yet known.
     */
    public static int containerWidth;

    private OnItemClickListener itemClickListener;

    private List<String> imageList;

    private int itemSize = 0;

    private int gap = ScreenUtils.dp2px(getContext(), 3.0F);

    /**
     * Set by initView to 2 for exactly four images and to 3 otherwise; createImageView reads it to
     * pick which cells get a left gap.
     */
    private int columnCount = 3;

    private int imageHeight;

    private LayoutParams wrapParams;

    private LayoutParams leftParams;

    private LayoutParams gapParams;

    private LayoutParams rowParams;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MultiImageView(Context context) {
        super(context);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置显示的图片链接
     */
    public void setList(List<String> imageList) throws IllegalArgumentException {
        if (imageList == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        this.imageList = imageList;

        // Three cells and two gaps fill the width: with containerWidth 300 and gap 9, itemSize is
        // (300 - 18) / 3 = 94.
        if (containerWidth > 0) {
            itemSize = (containerWidth - gap * 2) / 3;
            imageHeight = containerWidth * 2 / 3;
            buildLayoutParams();
        }

        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs only while no width is known. An UNSPECIFIED spec gives 0 here, so the rebuild
        // waits for a real width and happens before the superclass measures the new children.
        if (containerWidth == 0) {
            int width = measureWidth(widthMeasureSpec);
            if (width > 0) {
                containerWidth = width;
                if (imageList != null && imageList.size() > 0) {
                    setList(imageList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureWidth(int widthMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        switch (specModeW) {
            case MeasureSpec.UNSPECIFIED:
                width = 0;
                break;
            case MeasureSpec.AT_MOST:
                width = specSizeW;
                break;
            //Fill_parent || match_parent || exactly
            case MeasureSpec.EXACTLY:
            default:
                width = specSizeW;
                break;
        }
        return width;
    }

    private void buildLayoutParams() {
        wrapParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Both are itemSize squares and only gapParams carries the left margin; each params object
        // is shared by every ImageView that uses it.
        leftParams = new LayoutParams(itemSize,itemSize);
        gapParams = new LayoutParams(itemSize,itemSize);
        gapParams.setMargins(gap,0,0,0);
        rowParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        // Children are cleared on every call, so each setList replaces the previous grid.
        this.removeAllViews();

        if (containerWidth == 0) {
            addView(new View(getContext()));
            return;
        }

        if (imageList == null || imageList.size() == 0) {
            return;
        }

        if (imageList.size() == 1) {
            addView(createImageView(0, false));
        } else {
            int allCount = imageList.size();
            if (allCount == 4) {
                columnCount = 2;
            } else {
                columnCount = 3;
            }

            // Ceiling division: 7 images in 3 columns give 2 + 1 = 3 rows.
            int rowCount = allCount / columnCount + (allCount % columnCount > 0 ? 1 : 0);
            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowParams);
                if (rowCursor != 0) {
                    rowLayout.setPadding(0, gap, 0, 0);
                }

                // Only the last row of an uneven list uses the remainder: for 7 images, rows 0 and
                // 1 hold 3 cells and row 2 holds 7 % 3 = 1.
                int columnCount = this.columnCount;
                if (allCount % columnCount != 0) {
                    columnCount = allCount % columnCount;
                }

                if (rowCursor != rowCount - 1) {
                    columnCount = this.columnCount;
                }
                addView(rowLayout);
                // Offsets use the full column count, so row 2 with 3 columns starts at position 6.
                int rowOffset = rowCursor * this.columnCount;
                for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                    int position = columnCursor + rowOffset;
                    rowLayout.addView(createImageView(position, true));
                }
            }
        }
    }

    private ImageView createImageView(int position, boolean isMultiImage) {
        String url = imageList.get(position);

        ImageView imageView = new ColorFilterImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Every row starts at a multiple of columnCount, so this test finds the first cell of each
        // row.
        if (position % columnCount != 0) {//最左边一个不加间隔
            imageView.setLayoutParams(gapParams);
        } else {
            imageView.setLayoutParams(leftParams);
        }

        // The id comes from the URL hash, so duplicate URLs give cells the same id.
        imageView.setId(url.hashCode());
        imageView.setOnClickListener(new ItemClickHandler(position));
        imageView.setBackgroundColor(getResources().getColor(R.color.im_font_color_text_hint));
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        return imageView;
    }


    /**
     * The position is fixed at creation, but the outer listener is read at click time, so a
     * listener set after setList still gets clicks; with none set, clicks do nothing.
     */
    private class ItemClickHandler implements OnClickListener {
        private int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, position);
            }
        }
    }
}
