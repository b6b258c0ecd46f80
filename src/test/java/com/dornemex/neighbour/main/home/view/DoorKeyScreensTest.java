/*
 * Robolectric tests of the door key screens against the test backend, which holds the keys,
 * frequent lists, access states and recorded openings. Setup signs in a door user. Each test adds
 * keys and state through DoorEndpoints, opens the home door dialog or MyDoorKeyActivity, and taps
 * rows. It then waits for the backend's recorded requests or for the toasts and dialogs the app
 * shows. Shared helpers find the newest showing dialog by type or by a view it contains. They
 * decode the QR code a dialog displays and read the rows a RecyclerView has laid out, skipping the
 * header that holds the frequent list.
 */
package com.dornemex.neighbour.main.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.DoorEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.common.collection.Constants;
import com.dornemex.neighbour.main.HomeActivity;
import com.dornemex.neighbour.main.home.DoorTestUser;
import com.dornemex.neighbour.main.home.bean.DoorKey;
import com.dornemex.neighbour.utils.DoorOpenHelper;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class DoorKeyScreensTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Sessions.User user;
    private DoorEndpoints doors;

    @Before
    public void signIn() {
        user = DoorTestUser.signIn(backend);
        // Keys, frequent lists, access states, QR codes and openings are all set and read through
        // this area.
        doors = backend.area(DoorEndpoints.class);
    }

    /**
     * The home door button shows once the keys are loaded and lists the frequent ones; a tap
     * opens one, the QR area shows a code.
     */
    @Test
    public void homeDoorButtonOpensAFrequentKeyInOneTapAndShowsAQrKeysCode() throws Exception {
        // The displayed name joins group name and key id, as in "North door k2"; k3 is not
        // frequent, so the dialog leaves it out.
        doors.addKey(user, "k1", "2", "1", "g1", "North");
        doors.addKey(user, "k2", "8", "3", "g1", "North");
        doors.addKey(user, "k3", "2", "1", "g2", "Garage");
        doors.oftenKeys.put(user.id, Arrays.asList("k2", "k1"));
        RecyclerView keys = openHomeDoorDialog();
        // The dialog keeps the server's frequent order, k2 before k1, rather than the order the
        // keys were added.
        assertEquals(Arrays.asList("North door k2", "North door k1"), texts(keys));

        // Child 1 is k1. The opening is recorded on the server before the toast shows, so the two
        // are awaited one after the other.
        keys.getChildAt(1).performClick();
        BackendRule.idleUntil(() -> doors.openings.size() == 1, 5000);
        BackendRule.idleUntil(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("k1", doors.openings.get(0).keyId);

        keys.getChildAt(0).findViewById(R.id.ll_qr_code).performClick();
        // Both the server having made a code and the dialog showing one are needed before the
        // decoded image is compared with the first code made.
        BackendRule.idleUntil(() -> !doors.qrCodes.isEmpty() && qrCodeShown() != null, 5000);
        assertEquals(doors.qrCodes.get(0), qrCodeShown());
    }

    /** A frequent key without opening ways is listed with neither the network nor the Bluetooth icon. */
    @Test
    public void homeDoorDialogListsAKeyWithoutOpenTypeWithoutIcons() throws Exception {
        doors.addKey(user, "k1", "2", null, "g1", "North");
        doors.oftenKeys.put(user.id, Arrays.asList("k1"));
        RecyclerView keys = openHomeDoorDialog();
        assertEquals(Arrays.asList("North door k1"), texts(keys));
        View row = keys.getChildAt(0);
        // Not being VISIBLE lets either GONE or INVISIBLE pass.
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.iv_keys_network).getVisibility());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.iv_keys_bluetooth).getVisibility());
    }

    /** Opens home, waits for the door button and taps it; returns the dialog's frequent key list. */
    private RecyclerView openHomeDoorDialog() throws Exception {
        HomeActivity home = backend.open(HomeActivity.class).get();
        View doorButton = home.findViewById(R.id.fab_open_door);
        // Hidden until the keys the home screen loads are cached, then shown in the same session.
        BackendRule.idleUntil(() -> doorButton.getVisibility() == View.VISIBLE, 5000);

        // A real down/up touch pair is dispatched rather than performClick, so the button's touch
        // handling runs.
        tap(doorButton);
        // The dialog shows after asynchronous work, so it is polled for rather than read at once.
        BackendRule.idleUntil(() -> latest(DoorKeyDialog.class) != null, 5000);
        return latest(DoorKeyDialog.class).findViewById(R.id.rv_frequent_keys);
    }

    /** Keys shown by group; the edited frequent list is saved to the server and cached. */
    @Test
    public void myKeysShowByGroupAndTheEditedFrequentListIsSaved() throws Exception {
        doors.addKey(user, "a1", "2", "1", "gA", "North");
        doors.addKey(user, "b1", "2", "1", "gB", "Garage");
        // a2 is added after b1 yet is expected under gA next to a1, so the grid groups keys by
        // group, not by arrival order.
        doors.addKey(user, "a2", "2", "1", "gA", "North");
        doors.oftenKeys.put(user.id, Arrays.asList("b1"));
        DoorTestUser.loadKeys(user);
        MyDoorKeyActivity screen = startMyKeys();
        RecyclerView grid = screen.findViewById(R.id.rvKeyGroup);
        assertEquals(Arrays.asList("North", "North door a1", "North door a2", "Garage", "Garage door b1"),
                texts(grid));

        TextView setting = screen.findViewById(R.id.tv_frequent_keys_setting);
        // The first tap enters edit mode; the label changes, and the add icons asserted below
        // become visible.
        setting.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成", setting.getText().toString());
        View addA2 = row(grid, "North door a2").findViewById(R.id.iv_key_add);
        assertEquals(View.VISIBLE, addA2.getVisibility());
        addA2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // b1 is already frequent, so this tap is refused with a different toast and the list stays
        // unchanged.
        row(grid, "Garage door b1").findViewById(R.id.iv_key_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该钥匙已添加!", ShadowToast.getTextOfLatestToast());

        // The second tap saves the list and closes the screen, which is awaited for up to 5000 ms.
        setting.performClick();
        BackendRule.idleUntil(screen::isFinishing, 5000);
        // a2 is appended after the existing b1, on the server and in the app's cache alike.
        assertEquals(Arrays.asList("b1", "a2"), doors.oftenKeys.get(user.id));
        List<String> cached = new ArrayList<>();
        // The cache key is the user's phone followed by the project id p1.
        for (DoorKey key : Constants.doorKeyCache.get(user.phone + "p1")) {
            cached.add(key.getId());
        }
        assertEquals(Arrays.asList("b1", "a2"), cached);
    }

    /** The frequent list holds at most six keys. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void aSeventhFrequentKeyIsRefused() throws Exception {
        // Seven keys exist, and k1..k6 are made frequent, which fills the limit.
        List<String> often = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            doors.addKey(user, "k" + i, "2", "1", "g", "Gate");
            often.add("k" + i);
        }
        doors.oftenKeys.put(user.id, often.subList(0, 6));
        DoorTestUser.loadKeys(user);
        MyDoorKeyActivity screen = startMyKeys();
        // The tall screen set by the qualifier lets the grid lay out all seven rows, since row()
        // searches only attached children.
        RecyclerView grid = screen.findViewById(R.id.rvKeyGroup);
        ((TextView) screen.findViewById(R.id.tv_frequent_keys_setting)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        row(grid, "Gate door k7").findViewById(R.id.iv_key_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("最多只能设置6个常用门", ShadowToast.getTextOfLatestToast());
        RecyclerView frequent = screen.findViewById(R.id.rv_frequent_keys);
        // The frequent list still holds six keys after the refused seventh.
        assertEquals(6, frequent.getAdapter().getItemCount());
    }

    /**
     * Statuses 3..7 show the arrears notice before opening; 6 (suspended) keeps the door shut; an
     * allowed key opens without a notice.
     */
    @Test
    public void arrearsShowTheNoticeAndOnlyASuspendedKeyStaysShut() throws Exception {
        doors.addKey(user, "s6", "2", "1", "g", "Gate");
        doors.addKey(user, "s4", "2", "1", "g", "Gate");
        doors.addKey(user, "ok", "2", "1", "g", "Gate");
        // With access(6, -1, "12.5") the earliest owe date is yesterday and the amount shown is
        // "¥12.5"; s4 owes from two days ahead.
        doors.access.put("s6", access(6, -1, "12.5"));
        doors.access.put("s4", access(4, 2, "30"));
        DoorTestUser.loadKeys(user);
        MyDoorKeyActivity screen = startMyKeys();
        RecyclerView grid = screen.findViewById(R.id.rvKeyGroup);

        row(grid, "Gate door s6").findViewById(R.id.ll_key).performClick();
        BackendRule.idleUntil(() -> arrearsNotice() != null, 5000);
        Dialog suspended = arrearsNotice();
        assertEquals("您已欠费2天", text(suspended, R.id.tvDialogTitle));
        assertEquals("¥12.5", text(suspended, R.id.tvAmount));
        assertTrue(text(suspended, R.id.tvTips).contains("开门功能已被暂停使用"));
        float card = 300 * suspended.getContext().getResources().getDisplayMetrics().density;
        // 300 dp in pixels, within 1 px; at a density of 2.0 the card is expected 600 px wide.
        assertEquals(card, ((View) suspended.findViewById(R.id.tvTips).getParent()).getWidth(), 1);
        // Closing the notice keeps it from matching arrearsNotice() later on.
        suspended.findViewById(R.id.ivClose).performClick();

        row(grid, "Gate door s4").findViewById(R.id.ll_key).performClick();
        // s4 gets a notice but still opens, so the first recorded opening is s4's; s6 made none.
        BackendRule.idleUntil(() -> doors.openings.size() == 1, 5000);
        Dialog temporary = arrearsNotice();
        assertEquals("您2天后将会欠费", text(temporary, R.id.tvDialogTitle));
        assertTrue(text(temporary, R.id.tvTips).contains("临时授权"));
        temporary.findViewById(R.id.ivClose).performClick();

        row(grid, "Gate door ok").findViewById(R.id.ll_key).performClick();
        BackendRule.idleUntil(() -> doors.openings.size() == 2, 5000);
        assertEquals(null, arrearsNotice());
        assertEquals("s4", doors.openings.get(0).keyId);
        assertEquals("ok", doors.openings.get(1).keyId);
        // Exactly two openDoor requests reached the server, one each for s4 and ok.
        assertEquals(2, Collections.frequency(backend.server().calls, "POST /api/miaodou/openDoor"));
    }

    /** A type 17 key is its own QR code: shown at once, with no request. */
    @Test
    public void aType17KeyShowsItsOwnKeyAsQrCode() throws Exception {
        doors.addKey(user, "f1", "17", "3", "g", "Gate");
        DoorTestUser.loadKeys(user);
        MyDoorKeyActivity screen = startMyKeys();
        // The key is read back from the app's group cache: first group, first key.
        DoorKey key = Constants.groupCache.get(user.phone + "p1").get(0).getKeyList().get(0);

        // The helper is called directly, so the dialog must show without waiting, and no QR
        // request may reach the server.
        DoorOpenHelper.openDoorWithProgress(screen, key);

        assertEquals("key-f1", qrCodeShown());
        assertFalse(backend.server().calls.contains("GET /api/keys/getAllQrCode"));
    }

    private MyDoorKeyActivity startMyKeys() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDoorKeyActivity.class)
                .putExtra("from", "clickKeyTab");
        return backend.open(MyDoorKeyActivity.class, intent).get();
    }

    private static DoorEndpoints.Access access(int status, int oweInDays, String amount) {
        DoorEndpoints.Access access = new DoorEndpoints.Access();
        access.status = status;
        // 86_400_000 ms is one day, and the long literal keeps the product from overflowing int.
        // oweInDays -1 gives yesterday's date, 2 the date two days ahead, formatted yyyy-MM-dd.
        access.earliestOweDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() + oweInDays * 86_400_000L));
        access.amount = amount;
        return access;
    }

    private static void tap(View view) {
        // Both events share one timestamp and hit (5, 5) inside the view, so they form a single
        // tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The newest showing dialog of a type. */
    private static <T extends Dialog> T latest(Class<T> type) {
        // A dialog that passes isInstance is cast to the requested type; null passes through the
        // cast unchanged.
        return type.cast(newestShowing(type::isInstance));
    }

    private static Dialog withView(int id) {
        // Identifies a dialog by a view it contains rather than by its class.
        return newestShowing(dialog -> dialog.findViewById(id) != null);
    }

    /** The newest showing dialog that passes the test, or null. */
    private static Dialog newestShowing(Predicate<Dialog> test) {
        Dialog found = null;
        // Shown dialogs are kept in show order, so the last match is the newest. Dismissed ones
        // are skipped through isShowing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && test.test(dialog)) {
                found = dialog;
            }
        }
        return found;
    }

    private static Dialog arrearsNotice() {
        // Only the arrears notice has a tvGoPay view, so a showing dialog with it is taken as the
        // notice.
        return withView(R.id.tvGoPay);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the QR code the door-code dialog shows, or null. */
    private static String qrCodeShown() {
        // The door-code dialog is found by its tvTipLine2 view; without one, no code is showing.
        Dialog dialog = withView(R.id.tvTipLine2);
        if (dialog == null) {
            return null;
        }
        // The code image is expected as a BitmapDrawable; its pixels are decoded back to text with
        // ZXing.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.ivCode)).getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            // A code that shows but cannot be decoded fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** The group titles and key names the list shows, in order, below its header. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tvDoorTag);
            TextView name = row.findViewById(R.id.tv_keys_name);
            // Position -1 marks a row leaving the list, and the header row holds the frequent
            // list; both are skipped. Group rows report their tvDoorTag, key rows their
            // tv_keys_name.
            if (list.getChildAdapterPosition(row) >= 0 && row.findViewById(R.id.rv_frequent_keys) == null) {
                texts.add((title != null ? title : name).getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_keys_name);
            // The header's nested frequent list also holds tv_keys_name views, so rows that
            // contain it are skipped, or a frequent key's header entry could match first.
            if (text != null && list.getChildAt(i).findViewById(R.id.rv_frequent_keys) == null
                    && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // The message lists the shown texts so a failure reveals what the grid held.
        throw new AssertionError("no row " + name + " in " + texts(list));
    }
}
