/*
 * Holder for video posts. It inflates the video body layout and keeps only the cover image; the
 * video playback methods remain the empty ones inherited from BaseCircleViewHolder.
 */
package com.dornemex.neighbour.improve.circle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dornemex.neighbour.R;

/**
 * 朋友圈Viewholder
 */
public class VideoViewHolder extends BaseCircleViewHolder {

    public ImageView videoImage;//视频封面

    public VideoViewHolder(View itemView) {
        super(itemView, TYPE_VIDEO);
    }

    @Override
    public void inflateBody(int viewType, ViewStub viewStub) {
        // Throws when the row layout provides no viewStub.
        if (viewStub == null)
            throw new IllegalArgumentException("viewStub is null...");

        viewStub.setLayoutResource(R.layout.viewstub_videobody);
        View inflate = viewStub.inflate();

        videoImage = (ImageView) inflate.findViewById(R.id.videoImage);//视频封面
    }
}
