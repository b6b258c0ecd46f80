package com.dornemex.neighbour.improve.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.CircleEndpoints;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.BaseCircleViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.ImageViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.LinkViewHolder;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.VideoViewHolder;
import com.dornemex.neighbour.improve.circle.view.CircleIndexActivity;
import com.dornemex.neighbour.improve.circle.view.ImagePagerActivity;
import com.dornemex.neighbour.improve.circle.view.VideoPlayActivity;
import com.dornemex.neighbour.utils.PreferenceStore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest extends CircleScreenTest {

    /** The feed shows the newest 15 posts, and dragging up at its end brings the next page. */
    @Test
    public void feedPagesOnAtItsEnd() throws Exception {
        // Rows come newest first: row 0 is the last post added, 帖子 16, written by the neighbour
        // 老李.
        CircleIndexActivity screen = feedOfSixteenPosts();
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        BaseCircleViewHolder first = (BaseCircleViewHolder) row(list, 0);
        assertEquals("老李", first.nameText.getText().toString());
        assertEquals("帖子 16", text(first));

        // Row 14 is the last row of the first page of 15, and the drag that brings the next page
        // follows it.
        row(list, 14);
        dragUp(screen.findViewById(R.id.layoutRefresh));
        // 16 rows are 15 plus the one older post. It is appended after the rest, so 帖子 2 stays at
        // 14 and 帖子 1 is at 15, and there are exactly two list requests.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("帖子 2", text((BaseCircleViewHolder) row(list, 14)));
        assertEquals("帖子 1", text((BaseCircleViewHolder) row(list, 15)));
        assertEquals(2, backend.calls("GET /timeline/getTimeLineList"));
    }

    /** The feed of sixteen posts by the neighbour, "帖子 1" to "帖子 16", once its first 15 show. */
    private CircleIndexActivity feedOfSixteenPosts() throws Exception {
        // Added from 1 to 16. Since the feed shows newest first, 帖子 16 heads the first page and 帖子
        // 1 is the one left for page two.
        for (int i = 1; i <= 16; i++) {
            circle.addPost(neighbour, "1", "帖子 " + i);
        }
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        return screen;
    }

    /** A refresh that finds no posts any more empties the feed and shows the empty view. */
    @Test
    public void refreshWithNoPostsLeftEmptiesTheFeed() throws Exception {
        circle.addPost(neighbour, "1", "帖子");
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        circle.posts.clear();
        ((SmartRefreshLayout) screen.findViewById(R.id.layoutRefresh)).autoRefresh();
        View empty = screen.findViewById(R.id.llEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A next page that fails is asked for again by the next drag, not skipped. */
    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        CircleIndexActivity screen = feedOfSixteenPosts();
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        Context app = RuntimeEnvironment.getApplication();
        // Revoking the token makes the next-page request fail while the first page is already on
        // screen.
        backend.server().sessions.revoke(PreferenceStore.getAccessToken(app));

        row(list, 14);
        dragUp(screen.findViewById(R.id.layoutRefresh));
        // The second request is the one that fails. After the backend settles, the token is
        // replaced, so the next drag makes a separate third request.
        waitFor(() -> backend.calls("GET /timeline/getTimeLineList") == 2);
        backend.settle();
        PreferenceStore.setAccessToken(app, backend.server().sessions.issueToken(me));
        dragUp(screen.findViewById(R.id.layoutRefresh));
        waitFor(() -> backend.calls("GET /timeline/getTimeLineList") == 3);
        backend.settle();
        // The retry loaded page two, with 帖子 1 last, so the failed attempt was not treated as
        // loaded.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("帖子 1", text((BaseCircleViewHolder) row(list, 15)));
    }

    /** Each post type gets its holder, and a tap on its body opens what that type shows. */
    @Test
    public void eachTypeIsShownByItsHolder() throws Exception {
        // Posts are added in the reverse of their rows, so the text-only post added last is row 0
        // and this link post is row 3. Type "1" is text, "2" pictures, "3" video and "4" a link,
        // judging by the holders the rows get.
        CircleEndpoints.Post link = circle.addPost(neighbour, "4", "看看");
        link.h5Title = "小区公告";
        link.h5URL = "https://example.com/notice";
        CircleEndpoints.Post video = circle.addPost(neighbour, "3", null);
        video.smallPicList = Arrays.asList("http://127.0.0.1:9/cover.jpg");
        video.bigPicList = Arrays.asList("http://127.0.0.1:9/movie.mp4");
        CircleEndpoints.Post image = circle.addPost(neighbour, "2", "两张");
        image.smallPicList = Arrays.asList("http://127.0.0.1:9/s1.jpg", "http://127.0.0.1:9/s2.jpg");
        image.bigPicList = Arrays.asList("http://127.0.0.1:9/b1.jpg", "http://127.0.0.1:9/b2.jpg");
        circle.addPost(neighbour, "1", "只有文字");
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // A text-only post also uses ImageViewHolder, with its picture grid hidden.
        ImageViewHolder text = (ImageViewHolder) row(list, 0);
        assertEquals(View.GONE, text.multiImageView.getVisibility());

        ImageViewHolder pictures = (ImageViewHolder) row(list, 1);
        assertEquals(View.VISIBLE, pictures.multiImageView.getVisibility());
        // Each tile's view id is the hash code of its small picture URL, so the second tile is
        // found through s2.jpg.
        View tile = pictures.multiImageView.findViewById("http://127.0.0.1:9/s2.jpg".hashCode());
        // Three tiles and their two gaps span the picture area.
        assertTrue(tile.getWidth() * 3 > pictures.multiImageView.getWidth() * 9 / 10);
        tile.performClick();
        // The pager gets the full list of big pictures and the index of the tapped tile, 1 for the
        // second.
        Intent pager = started(screen, ImagePagerActivity.class);
        assertEquals(image.bigPicList, pager.getStringArrayListExtra("imageUrls"));
        assertEquals(1, pager.getIntExtra("position", -1));

        VideoViewHolder movie = (VideoViewHolder) row(list, 2);
        movie.videoImage.performClick();
        assertEquals("http://127.0.0.1:9/movie.mp4",
                started(screen, VideoPlayActivity.class).getStringExtra("videoUrl"));

        LinkViewHolder page = (LinkViewHolder) row(list, 3);
        assertEquals("小区公告", page.tvLinkTitle.getText().toString());
        page.llLink.performClick();
        // Only the targetUrl extra of the started intent is checked, not which activity it names.
        Intent web = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("https://example.com/notice", web.getStringExtra("targetUrl"));
    }

    /** A video that can't be opened says so; one closed while still buffering lets go of its player. */
    @Test
    public void failedVideoSaysSoAndAClosedOneReleasesItsPlayer() throws Exception {
        String gone = "http://127.0.0.1:9/gone.mp4";
        // Robolectric's media player throws this IOException for the address. The screen must show
        // the 视频加载失败 toast and hide its progress view.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("not found"));
        VideoPlayActivity failed = open(VideoPlayActivity.class, playing(gone));
        waitFor(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.vProgress).getVisibility());

        String movie = "http://127.0.0.1:9/movie.mp4";
        // MediaInfo(60000, 0) gives the movie a 60-second duration and no preparation delay, so
        // the player can reach PREPARED while the test waits.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoPlayActivity buffering = open(VideoPlayActivity.class, playing(movie));
        // The player is read from the activity's mMediaPlayer field by reflection, and the test
        // waits until it exists and is prepared.
        waitFor(() -> ReflectionHelpers.getField(buffering, "mMediaPlayer") != null
                && shadowOf((MediaPlayer) ReflectionHelpers.getField(buffering, "mMediaPlayer")).getState() == ShadowMediaPlayer.State.PREPARED);
        MediaPlayer player = ReflectionHelpers.getField(buffering, "mMediaPlayer");
        buffering.finish();
        // Finishing the screen while it buffers must leave the player in END, the state after
        // release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * VideoPlayActivity reads the address to play from the videoUrl extra.
     */
    private static Intent playing(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoUrl", url);
    }

    /** Web addresses in a post's text become link spans; other text gets none. */
    @Test
    public void addressesInPostTextAreLinks() throws Exception {
        circle.addPost(neighbour, "1", "今天没有链接");
        circle.addPost(neighbour, "1", "报名 https://example.com/signup 截止周五");
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Row 0 is the later post, the one with the address. Exactly one span covers just the
        // address, not the words around it.
        URLSpan[] spans = spans((BaseCircleViewHolder) row(list, 0));
        assertEquals(1, spans.length);
        assertEquals("https://example.com/signup", spans[0].getURL());
        assertFalse(spans((BaseCircleViewHolder) row(list, 1)).length > 0);
    }

    /**
     * Text that is not Spanned cannot carry spans, so it counts as having none.
     */
    private static URLSpan[] spans(BaseCircleViewHolder holder) {
        CharSequence text = content(holder).getText();
        return text instanceof Spanned
                ? ((Spanned) text).getSpans(0, text.length(), URLSpan.class) : new URLSpan[0];
    }
}
