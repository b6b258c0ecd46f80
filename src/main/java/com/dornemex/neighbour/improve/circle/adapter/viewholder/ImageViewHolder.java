/*
 * Holder for posts with images. It inflates the image body layout into the stub and keeps the
 * MultiImageView from that layout.
 */
package com.dornemex.neighbour.improve.circle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.MultiImageView;

/**
 * 朋友圈Viewholder
 */
public class ImageViewHolder extends BaseCircleViewHolder {

    public MultiImageView multiImageView;

    public ImageViewHolder(View itemView) {
        super(itemView, TYPE_IMAGE);
    }

    @Override
    public void inflateBody(int viewType, ViewStub viewStub) {
        // A missing stub throws at once, because the body cannot be inflated without it.
        if (viewStub == null)
            throw new IllegalArgumentException("viewStub is null...");

        viewStub.setLayoutResource(R.layout.viewstub_imgbody);
        View inflate = viewStub.inflate();

        MultiImageView multiImagView = (MultiImageView) inflate.findViewById(R.id.multiImagView);
        // If the inflated layout has no multiImagView, multiImageView stays null.
        if (null != multiImagView) {
            multiImageView = multiImagView;
        }
    }
}
