/*
 * Turns a list of comments into a vertical stack of TextViews, one per comment, each built as a
 * spannable "name: text" line. setDatas stores the list and calls notifyDataSetChanged, which
 * throws away every row and builds it again. The three listeners are read only when a tap happens,
 * so they may be set before or after the data. Taps on a name go to the subject listener through a
 * clickable span. Row taps and long presses report the comment's index, but only while the row's
 * movement method reports idle.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.bean.Comment;

import java.util.List;

/**
 * The comments under a post, one row each: "name: text", or "name 回复 other: text" for a reply.
 * A tap on a name reports that user; a tap or long press elsewhere on a row reports the row.
 */
public class CommentListView extends LinearLayout {

    /**
     * Only the reference is kept, so changes made to this list in place show only after
     * notifyDataSetChanged is called.
     */
    private List<Comment> datas;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private SubjectClickListener subjectClickListener;
    /**
     * The colours and padding are looked up once here and shared by every row built later.
     */
    private final int nameColor;
    private final int pressedColor;
    private final int textColor;
    private final int rowPadding;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameColor = getResources().getColor(R.color.praise_item_default);
        pressedColor = getResources().getColor(R.color.praise_item_selector_default);
        textColor = getResources().getColor(R.color.text_dark);
        // Converts 2 dp to pixels and truncates, e.g. density 3 gives 6 px and density 1.5 gives 3
        // px, applied above and below each row.
        rowPadding = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnSubjectClickListener(SubjectClickListener listener) {
        this.subjectClickListener = listener;
    }

    public void setDatas(List<Comment> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds all rows rather than updating them, so the cost grows with the number of comments.
     * A null or empty list leaves the view with no rows.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        if (datas == null) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            addView(createItemView(datas.get(i), i), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The index is captured as final, so each row's listeners report its place in the list as it
     * was when the row was built.
     */
    private View createItemView(Comment comment, final int position) {
        TextView itemView = new TextView(getContext());
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setTextColor(textColor);
        itemView.setPadding(0, rowPadding, 0, rowPadding);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(createNameSpan(comment.getUserId(), comment.getUserName()));
        // The reply part is added only when there is a reply user name; the reply user id is not
        // checked.
        if (!TextUtils.isEmpty(comment.getReplyUserName())) {
            builder.append(" 回复 ");
            builder.append(createNameSpan(comment.getReplyUserId(), comment.getReplyUserName()));
        }
        builder.append(": ");
        // With null content the row ends with the colon, as "name: ".
        if (comment.getCommentContent() != null) {
            builder.append(comment.getCommentContent());
        }
        itemView.setText(builder);

        // A tap on a name is handled by its span; only taps beside the names count for the row.
        final SpanHighlightMovementMethod movementMethod = new SpanHighlightMovementMethod(pressedColor);
        itemView.setMovementMethod(movementMethod);
        itemView.setOnClickListener(v -> {
            if (movementMethod.getIdle() && itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        });
        // Returns false when the row is not idle or has no listener, so the long press is not
        // consumed and can fall through to a normal click.
        itemView.setOnLongClickListener(v -> {
            if (movementMethod.getIdle() && itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(position);
                return true;
            }
            return false;
        });
        return itemView;
    }

    private SpannableString createNameSpan(final String userId, final String userName) {
        // A null name shows as empty text, but the click still passes the original userName, which
        // may be null, together with userId.
        SpannableString span = new SpannableString(userName == null ? "" : userName);
        span.setSpan(new ColorClickableSpan(nameColor) {
            @Override
            public void onClick(View widget) {
                if (subjectClickListener != null) {
                    subjectClickListener.onSubjectClick(userId, userName);
                }
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The position is the index into the list last given to setDatas.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface SubjectClickListener {
        void onSubjectClick(String userId, String userName);
    }
}
