/*
 * Publishes circle posts through the UI and checks both what the backend stored and what the feed
 * then shows. In the photo test, two small files are made visible to the gallery and ticked in the
 * picker. The compose screen is then opened from the intent the feed started, and publishing it
 * uploads the files and creates the post. The camera test takes a shot and checks the compose
 * intent the feed starts with it. The video test posts the event the camera screen posts after
 * recording, publishes, and follows the feed's video cover to the player. It then maps the played
 * url back to the uploaded bytes.
 */
package com.dornemex.neighbour.improve.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.CircleEndpoints;
import com.dornemex.neighbour.backend.NetworkEndpoints;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.ImageViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.VideoViewHolder;
import com.dornemex.neighbour.improve.circle.event.VideoEvent;
import com.dornemex.neighbour.improve.circle.view.AddCircleActivity;
import com.dornemex.neighbour.improve.circle.view.CircleIndexActivity;
import com.dornemex.neighbour.improve.circle.view.TakePhotoOrVideoActvity;
import com.dornemex.neighbour.improve.circle.view.VideoPlayActivity;
import com.dornemex.neighbour.improve.photo.ChosePicAct;
import com.dornemex.neighbour.testsupport.MediaGallery;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest extends CircleScreenTest {

    /** Two chosen photos are uploaded, the post is published with them and shows in the feed. */
    @Test
    public void publishChosenPhotosThenSeeThePost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File first = photo("first.jpg", 1);
        File second = photo("second.jpg", 2);
        // Both files are registered with the gallery and read permission is granted before the
        // feed opens, so the picker can list them.
        MediaGallery.show(new String[] {first.getPath(), "camera"}, new String[] {second.getPath(), "camera"});
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CircleIndexActivity index = open(CircleIndexActivity.class);
        // The empty view appearing means the feed's first load has finished with no posts.
        waitFor(() -> index.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);

        index.findViewById(R.id.ivTakePhoto).performClick();
        // The take-photo button opens a popup; its album entry starts the picker, and idle()
        // flushes the looper so that start is recorded.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        idle();
        ChosePicAct picker = open(ChosePicAct.class, started(index, ChosePicAct.class));
        GridView grid = picker.findViewById(R.id.gv_chose_pic);
        idle();
        // Ticks the first two grid cells, one per gallery entry; the grid has children only after
        // the idle above.
        for (int i = 0; i < 2; i++) {
            grid.getChildAt(i).findViewById(R.id.item_cb_click_area).performClick();
        }
        picker.findViewById(R.id.toolbarRightTv).performClick();
        idle();

        // The compose intent is read from the feed, not the picker, because started() is asked of
        // the feed screen here.
        AddCircleActivity compose = open(AddCircleActivity.class, started(index, AddCircleActivity.class));
        ((EditText) compose.findViewById(R.id.et_add_wb)).setText("新家装修好了");
        compose.findViewById(R.id.toolbarRightTv).performClick();
        // Both conditions together mean the upload and publish have completed and the compose
        // screen has closed itself.
        waitFor(() -> !circle.posts.isEmpty() && compose.isFinishing());

        CircleEndpoints.Post post = circle.posts.get(0);
        // Type "2" is the picture post type, the same value the camera test expects in its compose
        // intent.
        assertEquals("2", post.type);
        assertEquals(me.id, post.userId);
        assertEquals(2, post.fileIdList.size());
        // Each id in fileIdList keys a stored upload; the second id holding the second photo's
        // bytes shows the ids follow the order the photos were picked.
        NetworkEndpoints.StoredFile upload = backend.area(NetworkEndpoints.class).files.get(post.fileIdList.get(1));
        assertArrayEquals(Files.readAllBytes(second.toPath()), upload.bytes);

        RecyclerView list = index.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ImageViewHolder shown = (ImageViewHolder) row(list, 0);
        assertEquals("新家装修好了", text(shown));
        // The multi-image view's first child holds one view per image, so two photos give two
        // children.
        assertEquals(2, ((ViewGroup) shown.multiImageView.getChildAt(0)).getChildCount());
    }

    /** The camera screen hands its shot back as a file, and the feed opens a new picture post with it. */
    @Test
    public void cameraShotStartsAPicturePost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and audio permissions are granted before the camera screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CircleIndexActivity index = open(CircleIndexActivity.class);
        index.findViewById(R.id.ivTakePhoto).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.shoot).performClick();
        idle();

        TakePhotoOrVideoActvity camera = open(TakePhotoOrVideoActvity.class, started(index, TakePhotoOrVideoActvity.class));
        ViewGroup cameraView = camera.findViewById(R.id.jcameraview);
        // Scans the camera view's direct children for the one whose label equals the shot text and
        // clicks it; every direct child is cast to TextView, so each must be one.
        for (int i = 0; i < cameraView.getChildCount(); i++) {
            View child = cameraView.getChildAt(i);
            if ("拍照".contentEquals(((TextView) child).getText())) {
                child.performClick();
            }
        }
        idle();
        // After the shot the camera screen closes and the feed starts compose, with type "2" and
        // the shot's path as the first entry of "images".
        assertTrue(camera.isFinishing());
        Intent compose = started(index, AddCircleActivity.class);
        assertEquals("2", compose.getStringExtra("type"));
        File shot = new File(compose.getStringArrayListExtra("images").get(0));
        assertTrue(shot.length() > 0);
    }

    /** For a video: the recorded frame and video are published, and the feed's cover plays the video. */
    @Test
    public void aRecordedVideoPlaysFromItsCoverInTheFeed() throws Exception {
        File frame = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", frame);
        // The clip is 64 bytes of value 7, compared byte for byte with the stored upload at the
        // end.
        File video = photo("clip.mp4", 7);
        CircleIndexActivity index = open(CircleIndexActivity.class);
        waitFor(() -> index.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        // What the camera screen posts once it has recorded.
        EventBus.getDefault().post(new VideoEvent(TakePhotoOrVideoActvity.MODE_VIDEO,
                "file://" + frame.getPath(), video.getPath()));
        // Posting the event made the feed start compose; with the frame and clip already attached,
        // publishing needs no text.
        AddCircleActivity compose = open(AddCircleActivity.class, started(index, AddCircleActivity.class));
        compose.findViewById(R.id.toolbarRightTv).performClick();
        waitFor(() -> !circle.posts.isEmpty() && compose.isFinishing());

        RecyclerView list = index.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((VideoViewHolder) row(list, 0)).videoImage.performClick();
        // The stored file is looked up by what follows the url's last slash; a url such as
        // base/files/3 yields the key "3".
        String played = started(index, VideoPlayActivity.class).getStringExtra("videoUrl");
        NetworkEndpoints.StoredFile file = backend.area(NetworkEndpoints.class).files
                .get(played.substring(played.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(video.toPath()), file.bytes);
    }

    /**
     * Writes 64 bytes all equal to seed into a cache file of that name, overwriting any earlier
     * one, so files with different seeds differ in content; seed 2 gives 64 bytes of 0x02.
     */
    private static File photo(String name, int seed) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[64];
        Arrays.fill(bytes, (byte) seed);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
