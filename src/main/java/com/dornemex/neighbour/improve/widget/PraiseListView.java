/*
 * Shows a list of users as one line of text: a praise icon, then the users' names separated by
 * commas, each name a clickable coloured span. setDatas stores the list and calls
 * notifyDataSetChanged, which rebuilds the whole text from scratch. The two colours are read from
 * styled attributes once, at construction. A tap on a name passes that name's index in the list to
 * the registered OnItemClickListener.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.circle.bean.User;
import com.dornemex.neighbour.service.KingdeeAppLike;

import java.util.List;

public class PraiseListView extends TextView {

    private OnItemClickListener onItemClickListener;

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show only after
     * notifyDataSetChanged is called again.
     */
    private List<User> datas;

    private int defaultColor;

    private int selectorColor;

    /**
     * This constructor has no attributes, so defaultColor and selectorColor take the theme values
     * or the fallback colour resources.
     */
    public PraiseListView(Context context) {
        super(context);
        initAttributes(null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public PraiseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Reads index 0 of the PraiseListView styleable as the name colour and index 1 as the selector
     * colour, each falling back to a colour resource; the finally block recycles the TypedArray
     * even if a lookup throws.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.PraiseListView, 0, 0);
        try {
            defaultColor = typedArray.getColor(0,
                    getResources().getColor(R.color.praise_item_default));

            selectorColor = typedArray.getColor(1,
                    getResources().getColor(R.color.praise_item_selector_default));
        } finally {
            typedArray.recycle();
        }
    }

    public List<User> getDatas() {
        return datas;
    }

    public void setDatas(List<User> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // A null or empty list leaves the text empty, with no icon. For example, users A and B
        // give the icon, then "A, B".
        if (datas != null && datas.size() > 0) {
            // 增加 '赞' 图标
            sb.append(createPraiseIcon());

            for (int i = 0; i < datas.size(); i++) {
                User user = datas.get(i);
                // Null users are skipped, but i still counts them, so each click index matches the
                // user's place in datas.
                if (user != null) {
                    // 添加用户名称标签
                    sb.append(createNameSpan(user.getUserName(), i));
                    if (i != datas.size() - 1) {
                        sb.append(", ");
                    }
                }
            }
        }
        setText(sb);
        // The movement method is set on every rebuild and is given selectorColor.
        setMovementMethod(new SpanHighlightMovementMethod(selectorColor));
    }

    /**
     * 创建赞图标
     */
    private SpannableString createPraiseIcon() {
        // The image span covers only the first of the three spaces, so the other two keep the icon
        // apart from the first name.
        SpannableString spanString = new SpannableString("   ");
        spanString.setSpan(
                new VerticalImageSpan(KingdeeAppLike.getContext(), R.drawable.icon_praise),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private SpannableString createNameSpan(String name, final int position) {
        SpannableString spanString = new SpannableString(name);
        // position is captured per span, so each name reports its own index and not the last value
        // of the loop.
        ColorClickableSpan colorClickableSpan = new ColorClickableSpan(defaultColor) {

            @Override
            public void onClick(View widget) {

                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position);
                }
            }

        };
        spanString.setSpan(colorClickableSpan,
                0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Receives the index in datas of the tapped name.
     */
    public static interface OnItemClickListener {
        public void onClick(int position);
    }
}
