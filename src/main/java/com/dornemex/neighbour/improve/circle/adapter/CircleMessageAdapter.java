/*
 * Shows a list of circle notifications, each a like or a comment on a text or image post, in a
 * RecyclerView. The items come from the base class's list. onCreateViewHolder inflates the same
 * row layout for every view type. onBindViewHolder fills a row with avatar and name, like icon or
 * comment text, post text or thumbnail, divider, click handling and a relative time. Clicks reach
 * the base class's listener by position.
 */
package com.dornemex.neighbour.improve.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.bean.CircleMessage;
import com.dornemex.neighbour.improve.common.collection.DateUtils;

import java.text.ParseException;

public class CircleMessageAdapter extends BaseListAdapter<CircleMessage, RecyclerView.ViewHolder> {

    /**
     * Serves as the Glide request context for both the avatar and the post image.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so the cast in onBindViewHolder always holds.
        return createMessageViewHolder(parent, viewType);
    }

    public CircleMessageAdapter(Context context){
        this.context = context;
    }

    public CircleMessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_circle_message, parent, false);
        return new CircleMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final CircleMessageViewHolder circleMessageViewHolder = (CircleMessageViewHolder) holder;
        final CircleMessage circleMessage = datas.get(position);
        // The avatar is cached on disk in both original and transformed form, shows a grey
        // placeholder while it loads and is cropped to a circle.
        Glide.with(context).load(circleMessage.getUserHeadPhoto()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_default_grey).circleCrop().into(circleMessageViewHolder.ivUserHeader);
        circleMessageViewHolder.tvUserName.setText(circleMessage.getUserName());
        // Each branch sets the visibility of both views, because a recycled row still carries the
        // state of the item it showed before.
        if (circleMessage.getMsgType() == 1) { // 收到赞
            circleMessageViewHolder.ivFavorite.setVisibility(View.VISIBLE);
            circleMessageViewHolder.tvComentContent.setVisibility(View.GONE);
        } else {
            circleMessageViewHolder.ivFavorite.setVisibility(View.GONE);
            circleMessageViewHolder.tvComentContent.setVisibility(View.VISIBLE);
            circleMessageViewHolder.tvComentContent.setText(circleMessage.getMessage());
        }
        // Type 1 shows the post's text; any other type shows its image, loaded from the multimedia
        // URL.
        if (circleMessage.getTimeLineType() == 1) { // 文字
            circleMessageViewHolder.ivcircle.setVisibility(View.GONE);
            circleMessageViewHolder.tvWordPic.setVisibility(View.VISIBLE);
            circleMessageViewHolder.tvWordPic.setText(circleMessage.getTimeLineContent());

        } else { // 图片
            circleMessageViewHolder.ivcircle.setVisibility(View.VISIBLE);
            Glide.with(context).load(circleMessage.getMultimediaUrl()).into(circleMessageViewHolder.ivcircle);
            circleMessageViewHolder.tvWordPic.setVisibility(View.GONE);
        }

        // Hides the divider under the last row only: with 5 items, position 4 has no divider.
        if(position == getDatas().size()-1){
            circleMessageViewHolder.ivDivenLine.setVisibility(View.GONE);
        }else{
            circleMessageViewHolder.ivDivenLine.setVisibility(View.VISIBLE);
        }

        circleMessageViewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time.
                itemClickListener.onItemClick(position);
            }
        });
        try {
            // On a parse failure the time is cleared, so a recycled row does not keep its old
            // time.
            circleMessageViewHolder.tvTime.setText(DateUtils.getRelativeTime(circleMessage.getCommentTime()));
        } catch (ParseException e) {
            circleMessageViewHolder.tvTime.setText("");
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Its fields are filled by the matching _ViewBinding class when the constructor calls
     * ButterKnife.bind.
     */
    static class CircleMessageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivUserHeader)
        ImageView ivUserHeader;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.ivFavorite)
        ImageView ivFavorite;
        @BindView(R.id.tvComentContent)
        TextView tvComentContent;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.ivcircle)
        ImageView ivcircle;
        @BindView(R.id.tvWordPic)
        TextView tvWordPic;
        @BindView(R.id.ivDivenLine)
        ImageView ivDivenLine;
        @BindView(R.id.rlItem)
        RelativeLayout rlItem;

        public CircleMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
