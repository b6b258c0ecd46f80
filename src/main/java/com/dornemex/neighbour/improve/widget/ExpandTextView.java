/*
 * Stacks a content TextView and a 全文 / 收起 switch TextView. isExpand is the single state:
 * applyExpand turns it into a line limit and a switch label. setText decides whether the switch
 * shows only after layout. A tap on the switch flips the state and then reports it. setExpand
 * called from outside changes the view without notifying the listener.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Post text that shows at most six lines; longer text gets a 全文 / 收起 switch below it that
 * opens and folds it, and reports the new state.
 */
public class ExpandTextView extends LinearLayout {

    private static final int MAX_LINES = 6;

    private final TextView contentText;
    private final TextView switchText;
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        switchText = new TextView(context);
        switchText.setTextColor(Color.rgb(0x82, 0x90, 0xAF));
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        switchText.setVisibility(GONE);
        // The state is flipped before the listener runs, so the listener receives the new value,
        // e.g. true right after the text was opened.
        switchText.setOnClickListener(v -> {
            setExpand(!isExpand);
            if (expandStatusListener != null) {
                expandStatusListener.onExpandStatusChanged(isExpand);
            }
        });
        addView(switchText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The switch shows once the text has been laid out and turns out longer than six lines.
     */
    public void setText(CharSequence text) {
        contentText.setText(text);
        // The line count is only known after the text is laid out, so the check is posted to run
        // later. Until it runs, the switch keeps whatever visibility the previous text left.
        contentText.post(() -> {
            boolean tooLong = contentText.getLineCount() > MAX_LINES;
            switchText.setVisibility(tooLong ? VISIBLE : GONE);
        });
        // Reapplies the current state, so new text keeps the open or folded state of the old text
        // unless setExpand is called.
        applyExpand();
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        applyExpand();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        this.expandStatusListener = listener;
    }

    private void applyExpand() {
        // Integer.MAX_VALUE lifts the line limit when the text is open.
        contentText.setMaxLines(isExpand ? Integer.MAX_VALUE : MAX_LINES);
        switchText.setText(isExpand ? "收起" : "全文");
    }

    public interface ExpandStatusListener {
        void onExpandStatusChanged(boolean isExpand);
    }
}
