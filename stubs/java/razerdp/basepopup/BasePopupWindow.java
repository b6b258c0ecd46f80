/*
 * Stand-in for BasePopup (razerdp.basepopup, 2.x API), not served here: small working replacement
 * over android.widget.PopupWindow with the members this app calls.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A full-window popup over the activity. Subclasses give the content view and the show and dismiss
 * animations. Tapping outside the content dismisses it; with the blurred background enabled, the
 * activity behind is dimmed.
 */
public abstract class BasePopupWindow {
    private static final int DIM_COLOR = 0x99000000;

    private final Activity context;
    private final FrameLayout container;
    private final View contentView;
    private final PopupWindow popupWindow;
    private final Runnable dismissNow = this::dismissWithOutAnimate;
    private boolean dismissing;

    public BasePopupWindow(Activity context) {
        this.context = context;
        container = new FrameLayout(context);
        container.setOnClickListener(v -> dismiss());
        contentView = onCreateContentView();
        contentView.setClickable(true);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        FrameLayout.LayoutParams frameParams = params instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) params
                : new FrameLayout.LayoutParams(params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                        params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (frameParams.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            frameParams.gravity = Gravity.CENTER;
        }
        container.addView(contentView, frameParams);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract Animation onCreateShowAnimation();

    protected abstract Animation onCreateDismissAnimation();

    public abstract View onCreateContentView();

    /**
     * Inflates a layout for the content, keeping its root layout parameters.
     */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    /**
     * Vertical slide; from and to are fractions of the content's own height.
     */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int durationMillis) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        return animation;
    }

    public void setBlurBackgroundEnable(boolean enable) {
        container.setBackgroundColor(enable ? DIM_COLOR : Color.TRANSPARENT);
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void showPopupWindow() {
        if (popupWindow.isShowing()) {
            return;
        }
        dismissing = false;
        contentView.removeCallbacks(dismissNow);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Animation show = onCreateShowAnimation();
        if (show != null) {
            contentView.startAnimation(show);
        }
    }

    /**
     * Plays the dismiss animation, then closes when its duration has passed.
     */
    public void dismiss() {
        Animation exit = onCreateDismissAnimation();
        if (exit == null || !popupWindow.isShowing()) {
            dismissWithOutAnimate();
            return;
        }
        if (dismissing) {
            return;
        }
        dismissing = true;
        exit.setFillAfter(true);
        contentView.startAnimation(exit);
        contentView.postDelayed(dismissNow, exit.getDuration());
    }

    public void dismissWithOutAnimate() {
        dismissing = false;
        popupWindow.dismiss();
    }
}
