/*
 * Exercises three shared dialogs inside a plain activity opened by the Screens rule: a confirm
 * dialog (plain and with a self-confirming countdown), a privacy consent sheet with two policy
 * links, and the explanation shown while a storage permission is requested. Each test builds a
 * dialog, drives it through clicks or Robolectric shadows, and checks listener counts, texts and
 * whether the dialog is still showing. Counters are AtomicIntegers so that method references can
 * increment them from the listeners.
 */
package com.dornemex.neighbour.improve.widget.dialog;

import static com.dornemex.neighbour.improve.login.UserActions.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.common.dialog.ConfirmDialog;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.testsupport.Screens;
import com.dornemex.neighbour.widget.AddPhotoPopup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** ConfirmDialog, the privacy consent sheet and the permission explanation shown during a request. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    @Rule
    public Screens screens = new Screens();

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = screens.open(AppCompatActivity.class).get();
    }

    @Test
    public void confirmRunsTheListenerAndCancelOnlyCloses() throws Exception {
        AtomicInteger confirmed = new AtomicInteger();
        // Only the content line is set; the title is expected to fall back to the common dialog
        // title string.
        ConfirmDialog dialog = new ConfirmDialog.Builder().setContent2("确定退出登录吗?")
                .setConfirmListener(confirmed::incrementAndGet).build(activity);
        dialog.show();
        assertEquals(activity.getString(R.string.common_dialog_title),
                ((TextView) dialog.findViewById(R.id.dialog_confirm_title)).getText().toString());
        assertEquals("确定退出登录吗?", ((TextView) dialog.findViewById(R.id.dialog_confirm_content)).getText().toString());

        // Confirm runs the listener once and closes the dialog.
        tap(dialog.findViewById(R.id.btn_dialog_confirm));
        assertEquals(1, confirmed.get());
        assertFalse(dialog.isShowing());

        // The second dialog is built without content. Only cancel is tapped, so the counter
        // staying at 1 shows that cancel doesn't run the confirm listener.
        ConfirmDialog second = new ConfirmDialog.Builder().setConfirmListener(confirmed::incrementAndGet).build(activity);
        second.show();
        tap(second.findViewById(R.id.btn_dialog_cancel));
        assertEquals(1, confirmed.get());
        assertFalse(second.isShowing());
    }

    @Test
    public void countdownHidesCancelAndConfirmsByItselfAtZero() throws Exception {
        AtomicInteger confirmed = new AtomicInteger();
        // With the countdown on and set to one second, the cancel button is hidden and the confirm
        // label carries the remaining seconds in the form text(NS).
        ConfirmDialog dialog = new ConfirmDialog.Builder().setContent2("即将开门").setConfirmText("知道了")
                .setCountdown(true).setCountdownSeconds(1).setConfirmListener(confirmed::incrementAndGet)
                .build(activity);
        dialog.show();
        Button confirm = dialog.findViewById(R.id.btn_dialog_confirm);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());

        // Waits for the label showing one second left; the listener must not have run yet.
        BackendRule.idleUntil(() -> confirm.getText().toString().equals("知道了(1S)"), 2000);
        assertEquals(0, confirmed.get());
        // At zero the dialog confirms by itself: the listener runs once, the label returns to the
        // plain confirm text and the dialog closes.
        BackendRule.idleUntil(() -> confirmed.get() == 1, 3000);
        assertEquals("知道了", confirm.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacySheetExitsOnlyByItsButtonsAndOpensBothPolicies() throws Exception {
        AtomicInteger accepted = new AtomicInteger();
        AtomicInteger exited = new AtomicInteger();
        PrivacyDialog dialog = new PrivacyDialog.Builder().withAcceptAction(accepted::incrementAndGet)
                .withExitAction(exited::incrementAndGet).build(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Back doesn't dismiss the sheet; only its buttons close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        TextView hint = dialog.findViewById(R.id.tv_privacy_hint);
        Spanned text = (Spanned) hint.getText();
        // The hint text must hold exactly two clickable spans, one per policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        ShadowActivity shadow = shadowOf(activity);
        // Each span starts a VIEW intent for its own policy address, read from the activity shadow
        // in order. Neither span closes the sheet.
        links[0].onClick(hint);
        Intent agreement = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertTrue(agreement.getDataString().endsWith("/privacy/61e4d440edc9100052aa921e"));
        links[1].onClick(hint);
        assertTrue(shadow.getNextStartedActivity().getDataString().endsWith("/privacy/61e4d41e7334a200604cb8f1"));
        assertTrue(dialog.isShowing());

        // Exit runs only the exit action, not accept, and closes the sheet.
        tap(dialog.findViewById(R.id.btn_exit));
        assertEquals(1, exited.get());
        assertEquals(0, accepted.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void explanationStaysWhileAskingAndGoesWithADenial() {
        // Denies storage read up front so that the album button has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddPhotoPopup popup = new AddPhotoPopup(activity, false, 3);
        // Tapping the album button starts the permission request, which shows the explanation
        // dialog while the request is pending.
        popup.getContentView().findViewById(R.id.btn_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain instanceof PermissionExplainDialog);
        assertTrue(explain.isShowing());
        // The explanation sits at the top of the window, and its text names the storage permission
        // being asked for.
        assertEquals(Gravity.TOP, explain.getWindow().getAttributes().gravity);
        String text = ((TextView) explain.findViewById(R.id.tv_permission_explain)).getText().toString();
        assertTrue(text, text.contains("请授予读取\"存储\"权限"));

        // Answers the recorded request as denied, as the system would, using its own request code
        // and permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Denial dismisses the explanation and shows a toast asking for the permission.
        assertFalse(explain.isShowing());
        assertEquals("请授予存储权限", ShadowToast.getTextOfLatestToast());
        // The only started activity is the permission request itself; the null check that follows
        // shows nothing else was started after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
