// Stand-in for the community server (part of stubs/server): the endpoints of the
// neighbourhood circle: posts with their author, likes (a toggle), comments, the messages that
// others' likes and comments leave for a post's author, deletion by the author, and the lists of
// all posts and of one user's posts, newest first and paged. A post's files are the uploads that
// NetworkEndpoints keeps; a video post is answered with the video as its first big entry and the
// frame as its first small one.
package com.dornemex.neighbour.backend;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CircleEndpoints implements BackendServer.Area {

    /** The CircleItem shape. */
    public static class Post {
        public String id;
        public String userId;
        public String userName;
        public String headPhoto;
        public String type;
        public String content;
        public String createDateStr;
        public String address;
        public double latitude;
        public double longitude;
        public int visitorvisible;
        public String h5Title;
        public String h5URL;
        public List<String> fileIdList = new ArrayList<>();
        public List<String> bigPicList = new ArrayList<>();
        public List<String> smallPicList = new ArrayList<>();
        public List<Liker> thumbUpList = new ArrayList<>();
        public List<Comment> commentVoList = new ArrayList<>();
    }

    public static class Liker {
        public String userId;
        public String userName;
    }

    public static class Comment {
        public String userId;
        public String userName;
        public String replyUserId;
        public String replyUserName;
        public String commentContent;
    }

    /** The CircleMessage shape, with the user it is for. */
    public static class Message {
        public transient String forUserId;
        public String timeLineId;
        public String userName;
        public String userHeadPhoto;
        /** 1 a like, 2 a comment. */
        public int msgType;
        public String message;
        public int timeLineType;
        public String timeLineContent;
        public String multimediaUrl;
        public String commentTime;
    }

    /** Newest first. */
    public final List<Post> posts = new ArrayList<>();
    /** Newest first. */
    public final List<Message> messages = new ArrayList<>();
    private int lastPostId;
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/timeline/getTimeLineList", call -> page(call, posts, post -> true));
        server.on("/timeline/getOtherTimeLineList", this::userPosts);
        server.on("/timeline/viewTimeLineDetail", this::detail);
        server.on("/timeline/getMessageList", this::messageList);
        server.on("/timeline/publish", this::publish);
        server.on("/timeline/thumbUp", this::thumbUp);
        server.on("/timeline/comment", this::comment);
        server.on("/timeline/delete", this::delete);
    }

    /** A post by the user, now, as the newest; for tests to seed the circle. */
    public Post addPost(Sessions.User author, String type, String content) {
        Post post = new Post();
        post.id = String.valueOf(++lastPostId);
        post.userId = author.id;
        post.userName = author.name;
        post.type = type;
        post.content = content;
        post.createDateStr = Call.now();
        posts.add(0, post);
        return post;
    }

    public Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    private void userPosts(Call call) throws Exception {
        String userId = call.required("userId");
        page(call, posts, post -> post.userId.equals(userId));
    }

    private void messageList(Call call) throws Exception {
        String me = call.user().id;
        page(call, messages, message -> message.forUserId.equals(me));
    }

    /** Answers {rows, pages} for page "current" (from 1; below 1 reads as 1) of "rowCount" rows. */
    private <T> void page(Call call, List<T> all, Predicate<T> keep) throws Exception {
        call.user();
        int current = Integer.parseInt(call.required("current"));
        int rowCount = Integer.parseInt(call.required("rowCount"));
        List<T> kept = new ArrayList<>();
        for (T each : all) {
            if (keep.test(each)) {
                kept.add(each);
            }
        }
        call.ok(Call.page(kept, Math.max(current, 1), rowCount));
    }

    private void detail(Call call) throws Exception {
        call.user();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("timeLineDetail", existing(call.required("id")));
        call.ok(answer);
    }

    /** Form field timeLineJson: the post as the app's CircleItem; its files must be the caller's uploads. */
    private void publish(Call call) throws Exception {
        Sessions.User user = call.user();
        Post sent;
        try {
            sent = Call.GSON.fromJson(call.required("timeLineJson"), Post.class);
        } catch (JsonSyntaxException e) {
            throw new Call.Failure(1, "timeLineJson is not a post");
        }
        if (!Arrays.asList("1", "2", "3", "4").contains(sent.type)) {
            throw new Call.Failure(1, "unknown type " + sent.type);
        }
        NetworkEndpoints network = server.area(NetworkEndpoints.class);
        for (String fileId : orEmpty(sent.fileIdList)) {
            if (network.owned(user, fileId) == null) {
                throw new Call.Failure(1, "no such file " + fileId);
            }
        }
        if ("1".equals(sent.type) && (sent.content == null || sent.content.trim().isEmpty())) {
            throw new Call.Failure(1, "empty post");
        }
        if (("2".equals(sent.type) || "3".equals(sent.type)) && orEmpty(sent.fileIdList).isEmpty()) {
            throw new Call.Failure(1, "no files");
        }
        Post post = addPost(user, sent.type, sent.content);
        post.address = sent.address;
        post.latitude = sent.latitude;
        post.longitude = sent.longitude;
        post.visitorvisible = sent.visitorvisible;
        post.h5Title = sent.h5Title;
        post.h5URL = sent.h5URL;
        post.fileIdList = orEmpty(sent.fileIdList);
        post.bigPicList = orEmpty(sent.bigPicList);
        post.smallPicList = orEmpty(sent.smallPicList);
        if ("3".equals(post.type)) {
            videoFirst(post, network, user);
        }
        call.ok(post.id);
    }

    /**
     * A video post's lists come in upload order (the app sends the frame, then the video). The feed
     * plays the first big entry and shows the first small one as the cover, so the video's big entry
     * and the frame's small entry go first; the frame is the upload that reads as an image.
     */
    private static void videoFirst(Post post, NetworkEndpoints network, Sessions.User user) throws Exception {
        int frame = -1;
        int video = -1;
        for (int i = 0; i < post.fileIdList.size(); i++) {
            if (NetworkEndpoints.isImage(network.owned(user, post.fileIdList.get(i)).bytes)) {
                frame = frame < 0 ? i : frame;
            } else {
                video = video < 0 ? i : video;
            }
        }
        if (frame >= 0 && frame < post.smallPicList.size()) {
            post.smallPicList.add(0, post.smallPicList.remove(frame));
        }
        if (video >= 0 && video < post.bigPicList.size()) {
            post.bigPicList.add(0, post.bigPicList.remove(video));
        }
    }

    /** Likes the post, or takes the caller's like back; a new like on another's post tells its author. */
    private void thumbUp(Call call) throws Exception {
        Sessions.User user = call.user();
        Post post = existing(call.required("id"));
        for (Liker liker : post.thumbUpList) {
            if (liker.userId.equals(user.id)) {
                post.thumbUpList.remove(liker);
                call.ok(false);
                return;
            }
        }
        Liker liker = new Liker();
        liker.userId = user.id;
        liker.userName = user.name;
        post.thumbUpList.add(liker);
        tell(post.userId, user, post, 1, null);
        call.ok(true);
    }

    /** Adds a comment, a reply when otherUserId names a user; the post's author and the one replied to are told. */
    private void comment(Call call) throws Exception {
        Sessions.User user = call.user();
        Post post = existing(call.required("id"));
        Comment comment = new Comment();
        comment.userId = user.id;
        comment.userName = user.name;
        comment.commentContent = call.required("commentContent");
        String replyTo = call.param("otherUserId");
        if (replyTo != null && !replyTo.isEmpty()) {
            Sessions.User other = server.sessions.findById(replyTo);
            if (other == null) {
                throw new Call.Failure(1, "no such user " + replyTo);
            }
            comment.replyUserId = other.id;
            comment.replyUserName = other.name;
            if (!other.id.equals(post.userId)) {
                tell(other.id, user, post, 2, comment.commentContent);
            }
        }
        post.commentVoList.add(comment);
        tell(post.userId, user, post, 2, comment.commentContent);
        call.ok(null);
    }

    /** Only the author deletes a post; its messages go with it. */
    private void delete(Call call) throws Exception {
        Sessions.User user = call.user();
        Post post = existing(call.required("id"));
        if (!post.userId.equals(user.id)) {
            throw new Call.Failure(1, "not your post");
        }
        posts.remove(post);
        messages.removeIf(message -> message.timeLineId.equals(post.id));
        call.ok(null);
    }

    private void tell(String userId, Sessions.User from, Post post, int msgType, String text) {
        if (userId.equals(from.id)) {
            return;
        }
        Message message = new Message();
        message.forUserId = userId;
        message.timeLineId = post.id;
        message.userName = from.name;
        message.msgType = msgType;
        message.message = text;
        message.timeLineType = Integer.parseInt(post.type);
        message.timeLineContent = post.content;
        message.multimediaUrl = post.smallPicList.isEmpty() ? null : post.smallPicList.get(0);
        message.commentTime = Call.now();
        messages.add(0, message);
    }

    private Post existing(String id) {
        Post post = post(id);
        if (post == null) {
            throw new Call.Failure(1, "no such post " + id);
        }
        return post;
    }

    private static List<String> orEmpty(List<String> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
