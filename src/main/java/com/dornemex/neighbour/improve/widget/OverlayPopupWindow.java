/*
 * Abstract popup that, each time it is shown, first adds a full-screen, half-transparent black
 * view as a panel window on the anchor's window. The popup then appears above that dimmed layer,
 * and dismiss removes the layer again. Subclasses supply the content view and its size through the
 * three abstract methods, which the constructor calls.
 */
package com.dornemex.neighbour.improve.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class OverlayPopupWindow extends PopupWindow {
    protected Context context;
    private WindowManager windowManager;
    private View overlayView;

    /**
     * createContentView, getContentHeight and getContentWidth run inside this constructor, before
     * any subclass field initializer or constructor body, so they must not depend on subclass
     * fields.
     */
    public OverlayPopupWindow(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        setContentView(createContentView());
        setHeight(getContentHeight());
        setWidth(getContentWidth());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // A non-null background lets outside touches dismiss a PopupWindow on older platform
        // releases.
        setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The overlay is added before the popup, so the popup window stacks above the dim layer.
        showOverlay(anchor.getWindowToken());
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showOverlay(parent.getWindowToken());
        super.showAtLocation(parent, gravity, x, y);
    }

    private void showOverlay(IBinder wt) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // A panel window must be attached to an existing window, so it borrows the anchor's window
        // token.
        params.token = wt;
        overlayView = new View(context);
        overlayView.setBackgroundColor(0x7F000000);
        overlayView.setFitsSystemWindows(false);
        overlayView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key on the overlay removes only the dim layer and consumes the
                    // event; the popup itself stays open.
                    removeOverlay();
                    return true;
                }
                return false;
            }
        });
        windowManager.addView(overlayView, params);
    }

    private void removeOverlay() {
        // The null check and reset let dismiss run more than once without removing the view twice.
        if (overlayView != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }

    }

    @Override
    public void dismiss() {
        removeOverlay();
        super.dismiss();
    }

    protected abstract View createContentView();

    protected abstract int getContentWidth();

    protected abstract int getContentHeight();
}
