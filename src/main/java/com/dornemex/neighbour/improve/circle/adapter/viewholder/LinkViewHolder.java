/*
 * Holder for link posts. It inflates the URL body layout and keeps the link container, its image
 * and its title.
 */
package com.dornemex.neighbour.improve.circle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.neighbour.R;

/**
 * 朋友圈Viewholder
 */
public class LinkViewHolder extends BaseCircleViewHolder {

    public LinearLayout llLink;//链接
    public ImageView ivLinkImage;//链接图片
    public TextView tvLinkTitle;//链接标题

    public LinkViewHolder(View itemView) {
        super(itemView, TYPE_URL);
    }

    @Override
    public void inflateBody(int viewType, ViewStub viewStub) {
        // Throws when the row layout provides no viewStub.
        if (viewStub == null)
            throw new IllegalArgumentException("viewStub is null...");

        viewStub.setLayoutResource(R.layout.viewstub_urlbody);
        View inflate = viewStub.inflate();

        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.llLink);
        // The image and title are looked up only when the llLink container exists. Otherwise all
        // three fields stay null.
        if (null != linearLayout) {
            llLink = linearLayout;
            ivLinkImage = (ImageView) inflate.findViewById(R.id.ivLinkImage);
            tvLinkTitle = (TextView) inflate.findViewById(R.id.tvLinkTitle);
        }
    }
}
