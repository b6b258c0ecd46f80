package com.dornemex.neighbour.improve.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.CircleEndpoints;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.BaseCircleViewHolder;
import com.dornemex.neighbour.improve.circle.view.CircleDetailActivity;
import com.dornemex.neighbour.improve.circle.view.CircleIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircleActionsTest extends CircleScreenTest {

    /** Like and comment a neighbour's post and delete my own, each shown back and stored. */
    @Test
    public void likeCommentAndDeleteShowBack() throws Exception {
        // The later post comes first: mine is row 0 and theirs row 1, which is why only row 0
        // shows a delete button.
        CircleEndpoints.Post theirs = circle.addPost(neighbour, "1", "新开的面包店");
        CircleEndpoints.Post mine = circle.addPost(me, "1", "我的旧帖");
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, holder(list, 1).deleteButton.getVisibility());

        popupItem(holder(list, 1), 0).performClick();
        waitFor(() -> holder(list, 1).praiseList.getText().toString().contains("小王"));
        assertEquals(me.id, theirs.thumbUpList.get(0).userId);

        // Bar item 1 opens the comment input at the bottom of the screen rather than posting
        // anything.
        popupItem(holder(list, 1), 1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llAddComment).getVisibility());
        ((EditText) screen.findViewById(R.id.etComment)).setText("周末去");
        screen.findViewById(R.id.sendIv).performClick();
        waitFor(() -> comments(holder(list, 1)).contains("小王: 周末去"));
        assertEquals("周末去", theirs.commentVoList.get(0).commentContent);

        BaseCircleViewHolder own = holder(list, 0);
        assertEquals(View.VISIBLE, own.deleteButton.getVisibility());
        own.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_time_sure).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(circle.post(mine.id));
        assertEquals("新开的面包店", text(holder(list, 0)));
    }

    /** My post deleted on its detail page leaves the feed too. */
    @Test
    public void aPostDeletedOnItsDetailPageLeavesTheFeed() throws Exception {
        CircleEndpoints.Post mine = circle.addPost(me, "1", "我的旧帖");
        RecyclerView feed = open(CircleIndexActivity.class).findViewById(R.id.rvIndex);
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        // The feed screen stays open under the detail screen. The feed dropping to 0 rows shows
        // that a deletion on the detail page reaches the feed.
        CircleDetailActivity detail = open(CircleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("id", mine.id));
        RecyclerView post = detail.findViewById(R.id.rvIndex);
        waitFor(() -> post.getAdapter().getItemCount() == 1);

        holder(post, 0).deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_time_sure).performClick();
        waitFor(() -> feed.getAdapter().getItemCount() == 0);
        assertNull(circle.post(mine.id));
    }

    /** The like toggles: taking mine back removes me, not the first liker; liking again adds me last. */
    @Test
    public void likeTogglesOnlyMyEntry() throws Exception {
        CircleEndpoints.Post post = circle.addPost(neighbour, "1", "谁家的猫");
        // The neighbour likes first and me second, so taking my like back must leave entry 0, the
        // neighbour, in place.
        like(post, neighbour.id, neighbour.name);
        like(post, me.id, me.name);
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Because me already likes the post, bar item 0 offers 取消 rather than 赞.
        assertEquals("取消", barItem(holder(list, 0), 0).getText().toString());

        popupItem(holder(list, 0), 0).performClick();
        waitFor(() -> holder(list, 0).praiseList.getText().toString().trim().equals("老李"));
        assertEquals(1, post.thumbUpList.size());
        assertEquals("赞", barItem(holder(list, 0), 0).getText().toString());

        popupItem(holder(list, 0), 0).performClick();
        // Liking again appends me after 老李, so the text reads "老李, 小王" and my entry is at index 1.
        waitFor(() -> holder(list, 0).praiseList.getText().toString().trim().equals("老李, 小王"));
        assertEquals(me.id, post.thumbUpList.get(1).userId);
    }

    /**
     * A tap on a comment replies to its writer, and the reply names them on the screen and the
     * stand-in; a long press opens CommentDialog, whose copy puts the comment on the clipboard.
     */
    @Test
    public void commentRowRepliesAndCopies() throws Exception {
        CircleEndpoints.Post post = circle.addPost(neighbour, "1", "修车");
        CircleEndpoints.Comment question = new CircleEndpoints.Comment();
        question.userId = neighbour.id;
        question.userName = neighbour.name;
        question.commentContent = "谁有扳手";
        post.commentVoList.add(question);
        CircleIndexActivity screen = open(CircleIndexActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvIndex);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Tapping a comment sets the input hint to reply to its writer. The sent reply is shown as
        // "writer 回复 target: text" and stored with replyUserId set to that writer.
        holder(list, 0).commentList.getChildAt(0).performClick();
        EditText input = screen.findViewById(R.id.etComment);
        assertEquals("回复老李:", input.getHint().toString());
        input.setText("我有");
        screen.findViewById(R.id.sendIv).performClick();
        waitFor(() -> comments(holder(list, 0)).contains("小王 回复 老李: 我有"));
        assertEquals(neighbour.id, post.commentVoList.get(1).replyUserId);

        // A long press opens CommentDialog. Its copyTv puts only the comment text, without the
        // writer's name, on the clipboard.
        holder(list, 0).commentList.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copyTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("谁有扳手", clipboard.getText().toString());
    }

    /**
     * Every circle row is cast to BaseCircleViewHolder, which holds the buttons, popup and lists
     * these tests touch.
     */
    private static BaseCircleViewHolder holder(RecyclerView list, int position) {
        return (BaseCircleViewHolder) row(list, position);
    }

    /** Opens the post's like/comment bar and answers one of its items. */
    private static TextView popupItem(BaseCircleViewHolder holder, int index) {
        holder.snsButton.performClick();
        assertTrue(holder.snsPopup.isShowing());
        return barItem(holder, index);
    }

    /**
     * The bar's content view is a LinearLayout of TextViews. These tests use index 0 as the like
     * item and 1 as the comment item.
     */
    private static TextView barItem(BaseCircleViewHolder holder, int index) {
        return (TextView) ((LinearLayout) holder.snsPopup.getContentView()).getChildAt(index);
    }

    /**
     * Joins the text of every comment row with newlines, so a test can look for one row with
     * contains.
     */
    private static String comments(BaseCircleViewHolder holder) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < holder.commentList.getChildCount(); i++) {
            text.append(((TextView) holder.commentList.getChildAt(i)).getText()).append('\n');
        }
        return text.toString();
    }

    private static void like(CircleEndpoints.Post post, String userId, String userName) {
        CircleEndpoints.Liker liker = new CircleEndpoints.Liker();
        liker.userId = userId;
        liker.userName = userName;
        post.thumbUpList.add(liker);
    }
}
