/*
 * Tests FaceInfoActivity by seeding door keys and stored files in the backend, then picking a
 * photo through the save popup and a gallery result. The checks then show which face key the
 * upload is registered under. Both tests sign in with DoorTestUser and call loadKeys after adding
 * keys. pickFromGallery writes a generated JPEG into the cache directory and returns its path the
 * way a picker does. The checks wait with idleUntil because upload, registration and deletion
 * finish asynchronously.
 */
package com.dornemex.neighbour.improve.mine.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.DoorEndpoints;
import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.backend.Sessions;
import com.dornemex.neighbour.main.home.DoorTestUser;
import com.dornemex.neighbour.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FaceInfoActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** The stored face shows; a photo from the gallery is uploaded, registered, the old one dropped. */
    @Test
    public void aNewFacePhotoIsUploadedAndRegisteredForTheFaceKey() throws Exception {
        Sessions.User user = DoorTestUser.signIn(backend);
        DoorEndpoints doors = backend.area(DoorEndpoints.class);
        NetworkEndpoints network = backend.area(NetworkEndpoints.class);
        // Two keys for one user; the map check later shows the face goes to f1, not n1.
        doors.addKey(user, "n1", "2", "1", "g", "Gate");
        doors.addKey(user, "f1", "17", "1", "g", "Gate");
        // An existing face file owned by the user and tied to f1, so the screen has a stored face
        // to show and an old file to drop.
        NetworkEndpoints.StoredFile old = new NetworkEndpoints.StoredFile();
        old.id = "old";
        old.ownerId = user.id;
        old.bytes = jpeg();
        network.files.put(old.id, old);
        doors.faces.put("f1", old.id);
        // Keys are loaded after they are added so the app sees both.
        DoorTestUser.loadKeys(user);

        FaceInfoActivity screen = backend.open(FaceInfoActivity.class).get();
        View emptyHint = screen.findViewById(R.id.tv_empty_hint);
        // The empty hint hiding shows that the stored face has loaded.
        BackendRule.idleUntil(() -> emptyHint.getVisibility() == View.GONE, 5000);

        pickFromGallery(screen);

        // Removal of the old file is awaited as the last step of the replacement.
        BackendRule.idleUntil(() -> !network.files.containsKey("old"), 5000);
        // f1 now points to the new upload, which is filed under the user's id with bill type
        // UserFace.
        NetworkEndpoints.StoredFile uploaded = network.files.get(doors.faces.get("f1"));
        assertEquals(user.id, uploaded.billID);
        assertEquals("UserFace", uploaded.billType);
        assertEquals("人脸信息上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hint_container).getVisibility());
    }

    /** With face keys in two groups, the photo is registered for the first group's key. */
    @Test
    public void aNewFacePhotoIsRegisteredForTheFirstGroupsFaceKey() throws Exception {
        Sessions.User user = DoorTestUser.signIn(backend);
        DoorEndpoints doors = backend.area(DoorEndpoints.class);
        // Face keys in two groups, gA and gB; only f1, from the first group, ends up in the face
        // map.
        doors.addKey(user, "f1", "17", "1", "gA", "North");
        doors.addKey(user, "f2", "18", "1", "gB", "Garage");
        DoorTestUser.loadKeys(user);

        FaceInfoActivity screen = backend.open(FaceInfoActivity.class).get();
        // settle lets the screen's loading finish before the save tap.
        backend.settle();
        pickFromGallery(screen);

        BackendRule.idleUntil(() -> "人脸信息上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(Collections.singleton("f1"), doors.faces.keySet());
    }

    /** Taps save, chooses the album and hands back a JPEG picked from the gallery. */
    private static void pickFromGallery(FaceInfoActivity screen) throws Exception {
        // The read permission is granted first, so choosing the album goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_save).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_album).performClick();
        // Runs the work the album click posted, so the picker start gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        File photo = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg());
        }
        // Answers the recorded picker start with one file path in the "images" list.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(photo.getPath()))));
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64x64 bitmap compressed as JPEG at quality 90 gives real image bytes for both
        // the stored face and the picked one.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
