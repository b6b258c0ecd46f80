/*
 * Static helpers that build, show and return a dialog in one call. The AlertDialog methods fill an
 * AlertDialog.Builder with a title, a message or caller-supplied view and up to two buttons. They
 * first return null, showing nothing, when the context is an Activity that is finishing, so
 * callers must handle a null result. The bottom-sheet methods instead inflate a layout into a
 * plain Dialog styled MMTheme_DataSheet and pin its window to the screen bottom. Their menu
 * variants list rows through a MenuAdapter and pass each tap, shifted past any header, to
 * MenuItemClickListener before closing.
 */
package com.dornemex.neighbour.improve.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.neighbour.R;

/**
 * 封装的对话框样式
 */
public final class DialogHelper {
    /**
     * Title and message are string resource ids. The only button is labelled from R.string.app_ok
     * and just cancels the dialog, so the caller gets no click callback.
     */
    public static AlertDialog showMessageDialog(Context context, int message,
                                                int title) {
        // Guard repeated in every AlertDialog helper. A context that is not an Activity skips the
        // check. A finishing Activity makes the method return null before any builder is created,
        // so no dialog is attached to an activity that is closing.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // cancel() rather than dismiss() would also run a cancel listener, but none is set
                // on this dialog, so the two behave alike here.
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // The dialog is already showing when returned; a caller can keep the reference to dismiss
        // it early.
        return dialog;
    }

    /**
     * Single-button variant whose OK press runs okClickListener. The AlertDialog closes itself
     * after the listener returns, and a null listener leaves an OK button that only closes the
     * dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, int message,
                                                int title, DialogInterface.OnClickListener okClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_ok, okClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Two buttons labelled from R.string.app_ok and R.string.app_cancel. Either listener may be
     * null, in which case that button only closes the dialog. Cancelling with the back key calls
     * neither listener, since no cancel listener is set.
     */
    public static AlertDialog showTwoButtonDialog(Context context, int message,
                                                  int title, DialogInterface.OnClickListener okClickListener,
                                                  DialogInterface.OnClickListener cancelClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_ok, okClickListener);
        builder.setNegativeButton(R.string.app_cancel, cancelClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Like showTwoButtonDialog, but both button labels are string resource ids chosen by the
     * caller; all four text arguments must be valid resource ids.
     */
    public static AlertDialog showTwoButtonDialogRes(Context context, int message,
                                                     int title, int okText, int cancelText, DialogInterface.OnClickListener okClickListener,
                                                     DialogInterface.OnClickListener cancelClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, okClickListener);
        builder.setNegativeButton(cancelText, cancelClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * String overload of the resource-id version above; only the OK label still comes from
     * resources.
     */
    public static AlertDialog showMessageDialog(Context context, String message,
                                                String title) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * String overload of showConfirmDialog with the same single-button behaviour.
     */
    public static AlertDialog showConfirmDialog(Context context, String message,
                                                String title, DialogInterface.OnClickListener okClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_ok, okClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * String overload of showTwoButtonDialog; the button labels still come from resources.
     */
    public static AlertDialog showTwoButtonDialog(Context context, String message,
                                                  String title, DialogInterface.OnClickListener okClickListener,
                                                  DialogInterface.OnClickListener cancelClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.app_ok, okClickListener);
        builder.setNegativeButton(R.string.app_cancel, cancelClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Fully text-based two-button dialog: title, message and both button labels are plain strings.
     */
    public static AlertDialog showTwoButtonDialogText(Context context, String message,
                                                      String title, String okText, String cancelText, DialogInterface.OnClickListener okClickListener,
                                                      DialogInterface.OnClickListener cancelClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, okClickListener);
        builder.setNegativeButton(cancelText, cancelClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * 附带一个View的Dialog
     */
    public static AlertDialog showViewDialog(Context context, String title, String okText,
                                             View view, DialogInterface.OnClickListener okClickListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The caller's view is placed in the dialog's custom content area. It must not already
        // have a parent, since adding a view that has one throws IllegalStateException.
        builder.setView(view);
        // Only a positive button with a caller-chosen label. There is no cancel button, though the
        // dialog can still be cancelled, for example with the back key.
        builder.setPositiveButton(okText, okClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Combines a message with a custom view and offers OK and cancel buttons labelled from
     * resources.
     */
    public static AlertDialog showViewDialogWithCancel(Context context, String title, String message,
                                                       View view, final DialogInterface.OnClickListener okClickListener, final DialogInterface.OnClickListener negativeListener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setView(view);
        builder.setPositiveButton(R.string.app_ok, okClickListener);
        builder.setNegativeButton(R.string.app_cancel, negativeListener);
        // Cancelling the dialog, for example with the back key, presses no button. This forwards
        // that case to negativeListener with which set to 0, unlike
        // DialogInterface.BUTTON_NEGATIVE (-2) for the button itself, so one handler can cover
        // both and still tell them apart.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != negativeListener) {
                    negativeListener.onClick(dialog, 0);
                }
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }


    // 底部弹出对话框
    public static Dialog showMenuDialog(Context context, String header,
                                        String[] headerButtonText, String footer,
                                        MenuItemClickListener listener) {
        // Plain menu: no cancel listener, no check marks.
        return showMenuDialogFull(context, header, headerButtonText, footer,
                listener, null, false, null);
    }

    /**
     * Builds a bottom-anchored list menu and shows it at once. The ListView rows come from a
     * MenuAdapter given the header, header button texts, footer and the app_cancel label. A tap is
     * passed to listener and then closes the dialog, while touching outside cancels it and runs
     * cancelListener when non-null. There is no finishing-Activity guard here, so the dialog is
     * always returned, never null.
     */
    public static Dialog showMenuDialogFull(Context context, String header,
                                            String[] headerButtonText, String footer,
                                            MenuItemClickListener listener, DialogInterface.OnCancelListener cancelListener,
                                            boolean checkable, int checkedItems[]) {
        String cancel = context.getString(R.string.app_cancel);
        final MenuItemClickListener clickListener = listener;
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout parameters on the layout's root are not applied. The
        // root must be a LinearLayout or the cast throws.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.alert_dialog_menu_layout, null);
        // A minimum width far larger than the screen makes the content ask for all the width the
        // window allows, so the sheet stretches across it.
        layout.setMinimumWidth(10000);

        final ListView listView = (ListView) layout
                .findViewById(R.id.content_list);

        MenuAdapter menuAdapter = null;
        // The checkable MenuAdapter is used only when checkable is true and checkedItems is
        // non-null. Checkable with a null array falls back to the plain adapter.
        if (checkable && checkedItems != null) {
            menuAdapter = new MenuAdapter(context, header, headerButtonText,
                    footer, cancel, checkable, checkedItems);
        } else {
            menuAdapter = new MenuAdapter(context, header, headerButtonText,
                    footer, cancel);
        }
        listView.setAdapter(menuAdapter);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // With a header the first row is the header, so items shift by one
                if (header != null && !header.equals("")) {
                    // Example: with header "Share", a tap on list position 3 reaches the listener
                    // as 2. Without a header, or when position - 1 is negative, the raw position
                    // is passed on.
                    if ((position - 1) >= 0) {
                        // The callback runs before dismiss(), so it executes while the menu is
                        // still on screen; requestFocus follows the dismissal.
                        clickListener.onClick(position - 1);
                        dialog.dismiss();
                        listView.requestFocus();
                        return;
                    }
                }
                clickListener.onClick(position);
                dialog.dismiss();
                listView.requestFocus();
            }
        });

        // Anchor the dialog at the bottom of the screen
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.x = 0;
        // Bottom gravity makes x and y offsets from the bottom edge. x = 0 keeps the sheet
        // unshifted sideways, and the negative y pushes it toward the bottom of the screen.
        attributes.y = -1000;
        attributes.gravity = Gravity.BOTTOM;
        // Passes the edited attributes back to the dialog so its window uses them.
        dialog.onWindowAttributesChanged(attributes);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        // Outside touches cancel rather than dismiss, so they reach cancelListener; a tapped row
        // only dismisses and does not.
        dialog.setCanceledOnTouchOutside(true);
        // Finally, show the dialog
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * 直接创建布局文件
     */
    public static Dialog createLayoutDialog(Context context, int layoutResID) {
        // Same bottom-sheet setup as showMenuDialogFull, but with the caller's layout and no list,
        // adapter or cancel listener. Any buttons in the layout are the caller's to wire up, for
        // example through findViewById on the returned dialog.
        String cancel = context.getString(R.string.app_cancel);
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's root must be a LinearLayout, otherwise the cast throws ClassCastException.
        LinearLayout layout = (LinearLayout) inflater.inflate(layoutResID,
                null);
        layout.setMinimumWidth(10000);

        // Anchor the dialog at the bottom of the screen
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.x = 0;
        attributes.y = -1000;
        attributes.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(true);
        // Finally, show the dialog
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Same as showMenuDialogFull, except that flag goes to the MenuAdapter constructors; its
     * effect is decided there.
     */
    public static Dialog showMenuDialogWithFlag(Context context, boolean flag,
                                                String header, String[] headerButtonText, String footer,
                                                MenuItemClickListener listener, DialogInterface.OnCancelListener cancelListener,
                                                boolean checkable, int checkedItems[]) {
        String cancel = context.getString(R.string.app_cancel);
        final MenuItemClickListener clickListener = listener;
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.alert_dialog_menu_layout, null);
        layout.setMinimumWidth(10000);

        final ListView listView = (ListView) layout
                .findViewById(R.id.content_list);

        MenuAdapter menuAdapter = null;
        // Same checkable-or-plain choice as in showMenuDialogFull, with flag passed to both
        // constructors.
        if (checkable && checkedItems != null) {
            menuAdapter = new MenuAdapter(context, flag, header,
                    headerButtonText, footer, cancel, checkable, checkedItems);
        } else {
            menuAdapter = new MenuAdapter(context, flag, header,
                    headerButtonText, footer, cancel);
        }
        listView.setAdapter(menuAdapter);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // With a header the first row is the header, so items shift by one
                if (header != null && !header.equals("")) {
                    // Same header offset as in showMenuDialogFull.
                    if ((position - 1) >= 0) {
                        clickListener.onClick(position - 1);
                        dialog.dismiss();
                        listView.requestFocus();
                        return;
                    }
                }
                clickListener.onClick(position);
                dialog.dismiss();
                listView.requestFocus();
            }
        });

        // Anchor the dialog at the bottom of the screen
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.x = 0;
        attributes.y = -1000;
        attributes.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(attributes);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.setCanceledOnTouchOutside(true);
        // Finally, show the dialog
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * 用于添加自己的一些控件，不用外部关闭
     */
    public static Dialog createLayoutDialogQuiet(Context context,
                                                 int layoutResID) {
        // Builds the same bottom-anchored dialog as createLayoutDialog from the caller's layout.
        // It closes on an outside touch or when the caller dismisses it.
        final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(layoutResID,
                null);
        layout.setMinimumWidth(10000);

        // Anchor the dialog at the bottom of the screen
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.x = 0;
        attributes.y = -1000;
        attributes.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(true);
        // Finally, show the dialog
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * Has no buttons, so it closes only when cancelled, for example with the back key, or when the
     * caller dismisses it. listener hears only the cancel case.
     */
    public static AlertDialog showViewDialogOnCancel(Context context, String title,
                                                     View view, DialogInterface.OnCancelListener listener) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        builder.setOnCancelListener(listener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * 显示一个View的Dialog
     */
    public static AlertDialog showViewDialogOk(Context context, String title,
                                               View view, DialogInterface.OnClickListener okOnClickListener) {
        // OK-only view dialog, like showViewDialog but with the label taken from R.string.app_ok.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.app_ok, okOnClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * 自定义两个按钮的对话框
     *
     * @param title                        标题
     * @param view                         中间的View
     * @param okText                       确定按钮文字
     * @param cancelText                   取消
     * @param okClickListener              确定按钮事件
     * @param cancelClickListener          取消按钮事件
     */
    public static AlertDialog showViewDialogTwoButtons(
            Context context,
            String title,
            View view,
            String okText,
            String cancelText,
            DialogInterface.OnClickListener okClickListener,
            DialogInterface.OnClickListener cancelClickListener) {
        // Both button labels are caller strings, and either listener may be null, leaving a button
        // that only closes the dialog.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(okText, okClickListener);
        builder.setNegativeButton(cancelText, cancelClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    // 底部弹出对话框
    public static Dialog showMenuDialogChecked(Context context, String header,
                                               String[] headerButtonText, String footer,
                                               MenuItemClickListener listener, boolean checkable,
                                               int checkedItems[]) {
        // Checked menu without a cancel listener; checkable with a null checkedItems shows a plain
        // menu.
        return showMenuDialogFull(context, header, headerButtonText, footer,
                listener, null, checkable, checkedItems);
    }

    public static Dialog showMenuDialogWithFlagChecked(Context context,
                                                       boolean flag, String header, String[] headerButtonText,
                                                       String footer, MenuItemClickListener listener,
                                                       boolean checkable, int checkedItems[]) {
        // Flag variant of showMenuDialogChecked, again without a cancel listener.
        return showMenuDialogWithFlag(context, flag, header, headerButtonText,
                footer, listener, null, checkable, checkedItems);
    }

    /**
     * There is no finishing-Activity check here. ProgressDialog.show creates and shows the dialog
     * in one call, and the wrapper lets cancelListener be null. With cancelable false the back key
     * does not cancel it, so the caller has to dismiss it.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = ProgressDialog.show(context, title, message, indeterminate, cancelable, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        return dialog;
    }

    /**
     * Receives the list position after any header offset has been removed; it is called before the
     * menu dismisses itself.
     */
    public interface MenuItemClickListener {
        public void onClick(int pos);
    }
}
