package com.dornemex.neighbour.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dornemex.neighbour.improve.photo.PhotoViewAttacher;

/**
 * ImageView whose picture can be zoomed and moved with the fingers (see PhotoViewAttacher).
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PhotoViewAttacher(this);
    }
}
