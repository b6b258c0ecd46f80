/*
 * Drives the circle message screens against the backend set up by the base class, seeding posts
 * and messages and then checking what each screen shows. The first test seeds a post by the
 * signed-in user, a post by the neighbour, and two messages about the user's post. It follows the
 * text message to that post's detail, and the commenter's clickable name on to the neighbour's own
 * posts, checking each intent's extras on the way. The second test checks that an empty refresh
 * shows the empty view and that a later drag up sends no request. The message helper inserts at
 * the head of the backend list, so the message added last becomes row 0.
 */
package com.dornemex.neighbour.improve.circle;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.backend.CircleEndpoints;
import com.dornemex.neighbour.improve.circle.adapter.viewholder.BaseCircleViewHolder;
import com.dornemex.neighbour.improve.circle.view.CircleDetailActivity;
import com.dornemex.neighbour.improve.circle.view.CircleMessageListActivity;
import com.dornemex.neighbour.improve.circle.view.PersonCircleActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleMessagesTest extends CircleScreenTest {

    /** My messages lead to the post's detail with its comments, and a commenter's name to their posts. */
    @Test
    public void messagesLeadToDetailAndToANeighboursPosts() throws Exception {
        // The messages point at this post; the neighbour's post only matters on the person screen
        // at the end.
        CircleEndpoints.Post mine = circle.addPost(me, "1", "丢了钥匙");
        circle.addPost(neighbour, "1", "捡到一串钥匙");
        // message() inserts at index 0, so after these two calls the msgType 2 message with text
        // is row 0 and the msgType 1 message without text is row 1; the row assertions below
        // depend on that order.
        message(mine, 1, null);
        message(mine, 2, "在门卫那");
        // The comment is attached directly to the stored post so the detail screen has a comment
        // row to render; it is separate from the message records above.
        CircleEndpoints.Comment comment = new CircleEndpoints.Comment();
        comment.userId = neighbour.id;
        comment.userName = neighbour.name;
        comment.commentContent = "在门卫那";
        mine.commentVoList.add(comment);

        CircleMessageListActivity messages = open(CircleMessageListActivity.class);
        RecyclerView rows = messages.findViewById(R.id.rvMessage);
        // The list loads asynchronously, so the test idles until both messages are bound before
        // reading rows.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        View said = row(rows, 0).itemView;
        assertEquals("老李", text(said, R.id.tvUserName));
        assertEquals("在门卫那", text(said, R.id.tvComentContent));
        // Row 0 carries text, so its favourite icon is hidden; row 1 has no text and shows the
        // icon plus the post's own content instead.
        assertEquals(View.GONE, said.findViewById(R.id.ivFavorite).getVisibility());
        View liked = row(rows, 1).itemView;
        assertEquals(View.VISIBLE, liked.findViewById(R.id.ivFavorite).getVisibility());
        assertEquals("丢了钥匙", text(liked, R.id.tvWordPic));

        // Clicking the row only records a started intent; started() checks it targets the detail
        // screen, and the same intent is then used to really open that screen.
        said.findViewById(R.id.rlItem).performClick();
        Intent toDetail = started(messages, CircleDetailActivity.class);
        assertEquals(mine.id, toDetail.getStringExtra("id"));
        CircleDetailActivity detail = open(CircleDetailActivity.class, toDetail);
        RecyclerView post = detail.findViewById(R.id.rvIndex);
        waitFor(() -> post.getAdapter().getItemCount() == 1);
        BaseCircleViewHolder shown = (BaseCircleViewHolder) row(post, 0);
        assertEquals("丢了钥匙", text(shown));
        // The comment list's first child is the only comment's TextView, rendered as the name, a
        // colon and a space, then the content.
        TextView commentRow = (TextView) shown.commentList.getChildAt(0);
        assertEquals("老李: 在门卫那", commentRow.getText().toString());

        // The name occupies characters 0 to 2 of the comment text, so the first ClickableSpan
        // there is the name's; calling onClick on it directly plays the part of a tap on the name.
        Spanned spans = (Spanned) commentRow.getText();
        spans.getSpans(0, 2, ClickableSpan.class)[0].onClick(commentRow);
        Intent toPerson = started(detail, PersonCircleActivity.class);
        assertEquals(neighbour.id, toPerson.getStringExtra("userId"));
        PersonCircleActivity person = open(PersonCircleActivity.class, toPerson);
        RecyclerView theirs = person.findViewById(R.id.rvIndex);
        // The neighbour has exactly one post, so the person screen settles at one row.
        waitFor(() -> theirs.getAdapter().getItemCount() == 1);
        assertEquals("老李", text(person.getWindow().getDecorView(), R.id.toolbarTitleTv));
        assertEquals("捡到一串钥匙", text((BaseCircleViewHolder) row(theirs, 0)));
    }

    /** A refresh that finds no messages left empties the list and stops loading more. */
    @Test
    public void refreshWithNoMessagesLeftEmptiesTheListAndEndsPaging() throws Exception {
        CircleEndpoints.Post mine = circle.addPost(me, "1", "丢了钥匙");
        // Sixteen messages are stored but the list is expected to settle at 15 rows, one page, so
        // more remain to page in.
        for (int i = 0; i < 16; i++) {
            message(mine, 1, null);
        }
        CircleMessageListActivity messages = open(CircleMessageListActivity.class);
        RecyclerView rows = messages.findViewById(R.id.rvMessage);
        SmartRefreshLayout refresh = messages.findViewById(R.id.smartRefresh);
        waitFor(() -> rows.getAdapter().getItemCount() == 15);

        // Emptying the backend's messages makes the next refresh come back with nothing.
        circle.messages.clear();
        refresh.autoRefresh();
        View empty = messages.findViewById(R.id.llEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getAdapter().getItemCount());
        // The call log is cleared after the refresh so the final assertion counts only what the
        // drag triggers.
        backend.server().calls.clear();
        // A drag up would ask for the next page; with paging ended, no request should reach the
        // server once pending work has settled.
        dragUp(refresh);
        backend.settle();
        assertEquals(0, backend.server().calls.size());
    }

    /**
     * Builds a message to the post's author from the neighbour, copying the post's id, content and
     * creation time; msgType is passed through (1 without text, 2 with text in these tests) and
     * timeLineType is fixed at 1.
     */
    private void message(CircleEndpoints.Post post, int msgType, String text) {
        CircleEndpoints.Message message = new CircleEndpoints.Message();
        message.forUserId = post.userId;
        message.timeLineId = post.id;
        message.userName = neighbour.name;
        message.msgType = msgType;
        message.message = text;
        message.timeLineType = 1;
        message.timeLineContent = post.content;
        message.commentTime = post.createDateStr;
        circle.messages.add(0, message);
    }

    private static String text(View parent, int id) {
        // Unchecked cast: the id must name a TextView inside parent, or this throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
