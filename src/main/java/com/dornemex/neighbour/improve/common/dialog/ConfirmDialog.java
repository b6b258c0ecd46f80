/*
 * Shows a confirm dialog whose title, content, button text, cancel button and optional
 * auto-confirm countdown are chosen through the nested Builder. build copies the builder's values
 * into the dialog's fields and then calls init, which inflates the layout, binds the views and
 * applies those values, so every field must be set before init runs. Taps on either button reach
 * onViewClicked through the generated binding. When countdown is on, onStart starts a
 * once-per-second timer that relabels the confirm button and fires the listener at zero, and
 * onStop disposes that timer.
 */
package com.dornemex.neighbour.improve.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.widget.dialog.BaseWindowDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ConfirmDialog extends BaseWindowDialog {

    @BindView(R.id.dialog_confirm_title)
    TextView mDialogConfirmTitle;
    @BindView(R.id.dialog_confirm_content)
    TextView mDialogConfirmContent;
    @BindView(R.id.divider_dialog_content)
    View mDividerDialogContent;
    @BindView(R.id.btn_dialog_confirm)
    Button mBtnDialogConfirm;
    @BindView(R.id.divider_btn)
    View mDividerBtn;
    @BindView(R.id.btn_dialog_cancel)
    Button mBtnDialogCancel;
    private boolean showTitle;
    private String content;
    private String title;
    private OnConfirmListener confirmListener;
    /**
     * Cancel is also hidden whenever countdown is true; see init.
     */
    private boolean hideCancel;
    private boolean countdown;
    /**
     * 倒计时按钮默认文字
     */
    private String confirmText;
    /**
     * Captured in doOnSubscribe so onStop can cancel a countdown that is still running.
     */
    private Disposable countdownDisposable;
    /**
     * Countdown length used when the builder never called setCountdownSeconds.
     */
    private final int defaultSeconds = 3;
    /**
     * Builder.build() overwrites this value only when the builder's seconds were set; otherwise
     * defaultSeconds stays.
     */
    private int countdownSeconds = defaultSeconds;

    ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Must run after the builder has copied its values, because every branch reads those fields;
     * ButterKnife.bind after setContentView fills the view fields through
     * ConfirmDialog_ViewBinding.
     */
    private void init() {
        setContentView(R.layout.dialog_confirm);
        ButterKnife.bind(this);
        // A shown title with null or empty text falls back to the common title string resource
        // rather than an empty header.
        if (showTitle) {
            if (TextUtils.isEmpty(title)) {
                //默认文字
                mDialogConfirmTitle.setText(R.string.common_dialog_title);
            } else {
                mDialogConfirmTitle.setText(title);
            }
            mDialogConfirmTitle.setVisibility(View.VISIBLE);

        } else {
            mDialogConfirmTitle.setVisibility(View.GONE);
        }
        // Null or empty content hides the content view entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(content)) {
            mDialogConfirmContent.setVisibility(View.GONE);

        } else {
            mDialogConfirmContent.setText(content);

        }
        // With no custom text, the layout's own button label is captured into confirmText so the
        // countdown has a base label to prefix and later restore.
        if (!TextUtils.isEmpty(confirmText)) {
            mBtnDialogConfirm.setText(confirmText);
        } else {
            confirmText = mBtnDialogConfirm.getText().toString();
            mDialogConfirmContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            mDialogConfirmContent.setText(content);

        }
        // Both the cancel button and its divider are hidden, and touching outside the dialog no
        // longer cancels it.
        if (countdown || hideCancel) {
            mDividerBtn.setVisibility(View.GONE);
            mBtnDialogCancel.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 动态设置内容
     */
    public void setContent(String content) {
        // Works only after build, because it touches views bound in init; it changes the view but
        // not the content field.
        if (TextUtils.isEmpty(content)) {
            mDialogConfirmContent.setVisibility(View.GONE);
        } else {
            mDialogConfirmContent.setVisibility(View.VISIBLE);
            mDialogConfirmContent.setText(content);
        }
    }


    @OnClick({R.id.btn_dialog_confirm, R.id.btn_dialog_cancel})
    public void onViewClicked(View view) {
        // Both buttons share this handler: confirm runs the listener, if any, before dismissing,
        // while cancel only dismisses.
        switch (view.getId()) {
            case R.id.btn_dialog_confirm:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
            case R.id.btn_dialog_cancel:
                dismiss();
                break;
        }
    }

    private void startCountdown() {
        // interval emits 0, 1, 2 and so on, the first tick at once, and takeWhile stops once
        // interval exceeds countdownSeconds, so N+1 ticks arrive; with the default 3 the button
        // reads text(3S), (2S), (1S) at 0, 1 and 2 seconds, and at 3 seconds the plain label
        // returns and confirm fires.
        Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .takeWhile(interval -> interval <= countdownSeconds)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(interval -> {
                    long currentSecond = countdownSeconds - interval;
                    mBtnDialogConfirm.setText(String.format(Locale.getDefault(), "%s(%dS)", confirmText, currentSecond));
                    // At zero the countdown suffix is dropped; the dialog dismisses itself here
                    // only when a listener is set.
                    if (currentSecond == 0) {
                        mBtnDialogConfirm.setText(confirmText);
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                            dismiss();
                        }
                    }
                    // The emitted value is unused and subscribe has no consumer, so the flatMap
                    // runs only for its side effects.
                    return Observable.just(true);
                })
                .doOnSubscribe(disposable -> countdownDisposable = disposable)
                .subscribe();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The countdown restarts from its full length each time the dialog is shown, since onStop
        // disposed the previous run.
        if (countdown) {
            startCountdown();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing stops further ticks, so no label change or confirm fires after the dialog
        // stops.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Fields default to a shown title and no countdown; countdownSeconds is used only when set.
     */
    public static class Builder {
        private boolean showTitle = true;
        private String content;
        private OnConfirmListener confirmListener;
        private boolean hideCancel;
        private boolean countdown;
        private String confirmText;
        private int countdownSeconds;
        /**
         * Tells an explicit 0 apart from the unset default of 0; with 0 set, the very first tick
         * is already zero and fires confirm at once.
         */
        private boolean countdownSecondsSet;
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        /**
         * Sets the content read by init; the dialog's own setContent changes it after build.
         */
        public Builder setContent2(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCountdown(boolean countdown) {
            this.countdown = countdown;
            return this;
        }

        public Builder setHideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public Builder setCountdownSeconds(int countdownSeconds) {
            this.countdownSeconds = countdownSeconds;
            this.countdownSecondsSet = true;
            return this;
        }

        public Builder setConfirmListener(OnConfirmListener listener) {
            confirmListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and runs init, so the returned dialog is already laid out
         * and bound.
         */
        public ConfirmDialog build(Context context) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.title = title;
            dialog.showTitle = showTitle;
            dialog.content = content;
            dialog.confirmListener = confirmListener;
            dialog.hideCancel = hideCancel;
            dialog.countdown = countdown;
            dialog.confirmText = confirmText;
            if (countdownSecondsSet) {
                dialog.countdownSeconds = countdownSeconds;
            }
            dialog.init();
            return dialog;
        }
    }

}
