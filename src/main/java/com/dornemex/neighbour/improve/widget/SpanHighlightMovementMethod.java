/*
 * Handles touches on a TextView's spannable text so that a tapped ClickableSpan is selected and
 * tinted while pressed, then clicked on release. A down event maps the touch point to a character
 * offset and stores the spans found there. An up event clicks the first stored span and removes
 * the tint, and any other non-move event also clears the tint. Every event is then passed to
 * Touch.onTouchEvent for scrolling. The pressed spans and the tint live in the instance, so they
 * belong to whichever view was touched last.
 */
package com.dornemex.neighbour.improve.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.service.KingdeeAppLike;

/********************************
 ** 功    能：文字可点击处理统一处理
 *******************************/
public class SpanHighlightMovementMethod extends BaseMovementMethod {

    public final String TAG = SpanHighlightMovementMethod.class.getSimpleName();

    private static final int TRANSPARENT_COLOR_ID = R.color.transparent;
    private static final int CLICKABLE_COLOR_ID = R.color.default_clickable_color;

    /**
     * Spans under the last down event. The up branch reads this array, so it relies on a down
     * event having come first.
     */
    private ClickableSpan[] pressedSpans;
    /**
     * Background tint added over the pressed span, kept so it can be removed on release or cancel.
     */
    private BackgroundColorSpan highlightSpan;
    /**
     * True when the last down event hit no clickable span.
     */
    private boolean idle = true;//空闲
    private int backgroundColor;
    private int highlightColor;

    public SpanHighlightMovementMethod() {
        // Both colors are resolved from resources through the application context, so that context
        // must be ready when this constructor runs.
        this.backgroundColor = KingdeeAppLike.getContext().getResources().getColor(TRANSPARENT_COLOR_ID);
        this.highlightColor = KingdeeAppLike.getContext().getResources().getColor(CLICKABLE_COLOR_ID);
    }


    public SpanHighlightMovementMethod(int highlightColor) {
        this.highlightColor = highlightColor;
        this.backgroundColor = KingdeeAppLike.getContext().getResources().getColor(TRANSPARENT_COLOR_ID);
    }

    public SpanHighlightMovementMethod(int highlightColor, int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public boolean getIdle() {
        return idle;
    }

    private void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * 处理事件
     *
     * @param view      这个View必须包含Spannable
     * @param event     点击事件
     */
    @Override
    public boolean onTouchEvent(TextView view, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts the point from view coordinates to layout coordinates by removing padding
            // and adding scroll. For example, x 120 with 16 px of left padding and scrollX 0
            // becomes 104.
            x -= view.getTotalPaddingLeft();
            y -= view.getTotalPaddingTop();
            x += view.getScrollX();
            y += view.getScrollY();
            Layout layout = view.getLayout();
            // Finds the line at that height and the character offset nearest to x on it. Querying
            // from off to off returns the clickable spans that cover that offset.
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            pressedSpans = spannable.getSpans(off, off, ClickableSpan.class);
            if (pressedSpans.length > 0) {
                setIdle(false);

                // Selects the full range of the first span. When several spans overlap, only
                // pressedSpans[0] is used.
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpans[0]),
                        spannable.getSpanEnd(pressedSpans[0]));

                //解决被选中颜色跟随点击颜色
                highlightSpan = new BackgroundColorSpan(highlightColor);
                spannable.setSpan(highlightSpan, spannable.getSpanStart(pressedSpans[0])
                        , spannable.getSpanEnd(pressedSpans[0])
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                setIdle(true);

                view.setBackgroundColor(backgroundColor);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // A click happens only when the down event hit a span. The selection and the
            // background are reset either way.
            if (pressedSpans.length > 0) {
                pressedSpans[0].onClick(view);
                if (highlightSpan != null) {
                    spannable.removeSpan(highlightSpan);
                }
            }
            Selection.removeSelection(spannable);

            //解决被选中颜色跟随点击颜色
            view.setBackgroundResource(TRANSPARENT_COLOR_ID);

        } else if (action == MotionEvent.ACTION_MOVE) {

        } else {
            // Cancel and other actions remove the tint without clicking.
            if (highlightSpan != null) {
                spannable.removeSpan(highlightSpan);
            }

            //解决被选中颜色跟随点击颜色
            view.setBackgroundResource(TRANSPARENT_COLOR_ID);
        }

        // Delegating lets Touch scroll the text, and its result becomes this method's return
        // value.
        return Touch.onTouchEvent(view, spannable, event);
    }
}
