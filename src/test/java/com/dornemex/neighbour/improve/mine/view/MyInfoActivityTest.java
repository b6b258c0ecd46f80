/*
 * Tests MyInfoActivity and the nickname editor it opens. A user is signed in through the backend's
 * sessions, and that user's MineEndpoints account is kept to check what the server stored.
 * Nickname edits go through ModifyNicknameActivity, which the test opens from the intent MyInfo
 * records. Avatar changes go through the header popup, a ChosePicAct result and an upload to
 * NetworkEndpoints. After each test the main looper is idled once more.
 */
package com.dornemex.neighbour.improve.mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.MineEndpoints;
import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.improve.login.UserActions;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.testsupport.BackendRule;
import com.dornemex.neighbour.utils.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private MineEndpoints.Account account;
    private MyInfoActivity info;

    @Before
    public void openMyInfo() {
        // A fresh user and token; the nickname "Cat" is put only into preferences, and it is what
        // the editor shows first.
        Sessions.User user = backend.server().sessions.addUser("13800000003", "secret", "cat");
        PreferenceStore.setAccessToken(RuntimeEnvironment.getApplication(), backend.server().sessions.issueToken(user));
        PreferenceStore.setLoginNickName(RuntimeEnvironment.getApplication(), "Cat");
        // The server-side account of this user, read back to see what the requests stored.
        account = backend.area(MineEndpoints.class).account(user);
        info = backend.open(MyInfoActivity.class).get();
    }

    @After
    public void runPosted() {
        // Runs work still posted by the last step before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nicknameIsSavedAndShownBack() throws Exception {
        ModifyNicknameActivity modify = openNickname();
        assertEquals("Cat", nicknameField(modify).getText().toString());
        nicknameField(modify).setText("Kitty");
        // The toolbar's right-hand text is the save action.
        modify.findViewById(R.id.toolbarRightTv).performClick();
        BackendRule.idleUntil(modify::isFinishing, 5000);

        assertEquals("Kitty", account.nickName);
        // MyInfo shows the new nickname once the editor closes, along with the success toast.
        assertEquals("Kitty", ((TextView) info.findViewById(R.id.tvNickname)).getText().toString());
        assertEquals(info.getString(R.string.SUCCESS_NEED_FILTER_TIPS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedNicknamesAreNotStored() throws Exception {
        ModifyNicknameActivity modify = openNickname();
        // An empty nickname is refused on the screen: a toast appears and no update request is
        // recorded.
        nicknameField(modify).setText("");
        modify.findViewById(R.id.toolbarRightTv).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.server().calls.contains("POST /users/updateNickName"));

        // A second user already holds "Kitty", so the server refuses it for this user. The editor
        // stays open, preferences still hold "Cat", and this account's nickname stays empty.
        backend.area(MineEndpoints.class).account(backend.server().sessions.addUser("139", "pw", "dan")).nickName = "Kitty";
        nicknameField(modify).setText("Kitty");
        modify.findViewById(R.id.toolbarRightTv).performClick();
        BackendRule.idleUntil(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(modify.isFinishing());
        assertEquals("Cat", PreferenceStore.getLoginNickName(modify));
        assertEquals("", account.nickName);
    }

    @Test
    public void pickedAvatarIsUploadedAndKept() throws Exception {
        // A real 8x8 PNG in the cache directory, handed back as the picked image.
        File photo = new File(info.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The header tap goes through UserActions.tap and opens a popup, whose album button starts
        // ChosePicAct for a result.
        click(R.id.ivHeader);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ChosePicAct.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Returns the photo path in the "images" list, as the picker would.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
        // Done once the account has an avatar URL and the same URL is stored in preferences.
        BackendRule.idleUntil(() -> !account.avatarUrl.isEmpty()
                && account.avatarUrl.equals(PreferenceStore.getLoginUserImageUrl(info)), 5000);

        // The upload is stored under id "1", and the avatar URL ends with its /files/ path.
        NetworkEndpoints.StoredFile stored = backend.area(NetworkEndpoints.class).files.get("1");
        assertTrue(account.avatarUrl.endsWith("/files/" + stored.id));
        // The picked file was a PNG, and PNG files begin with 0x89. A first byte of 0xFF, the JPEG
        // start marker, shows the image was re-encoded before upload.
        assertEquals((byte) 0xFF, stored.bytes[0]);
    }

    /**
     * MyInfo only records the editor start; the test opens the editor with that intent.
     */
    private ModifyNicknameActivity openNickname() throws Exception {
        click(R.id.tvNickname);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(ModifyNicknameActivity.class.getName(), intent.getComponent().getClassName());
        return backend.open(ModifyNicknameActivity.class, intent).get();
    }

    /**
     * Goes through UserActions.tap so ClickUtils' repeat-tap guard does not drop the click.
     */
    private void click(int id) throws Exception {
        UserActions.tap(info.findViewById(id));
    }

    private static EditText nicknameField(ModifyNicknameActivity modify) {
        return modify.findViewById(R.id.etNickname);
    }
}
