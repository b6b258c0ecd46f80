// Stand-in for the face-attendance server that the face SDK (com.ixlerix.xgcameralib tasks) posts
// to, reached through the neighbour.face_url setting: it keeps registered users with their
// pictures and recognises a picture by comparing its bytes with theirs. Answers are bare JSON
// objects read with fastjson: {"code": 0, ...} or {"code": -1, "error": "..."}.
package com.dornemex.neighbour.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceServerEndpoints implements BackendServer.Area {

    /** A picture matches a user's when at least this share of its bytes is equal. */
    public static final double MATCH = 0.9;

    public static class FaceUser {
        public String id;
        public String name;
        public final List<byte[]> pictures = new ArrayList<>();
    }

    public final Map<String, FaceUser> users = new LinkedHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.on("/attendence/userRegister", this::register);
        server.on("/attendence/faceAttendence", this::recognise);
        server.on("/attendence/userDelete", this::delete);
        server.on("/attendence/userQuery", this::query);
    }

    /** userID, userName, userPicture: adds the picture to the user, made on the first one. */
    private void register(Call call) throws Exception {
        byte[] picture = file(call, "userPicture");
        if (picture == null || picture.length == 0) {
            call.send(200, error("no picture"));
            return;
        }
        FaceUser user = users.computeIfAbsent(call.required("userID"), id -> new FaceUser());
        user.id = call.required("userID");
        user.name = call.required("userName");
        user.pictures.add(picture);
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("curPicNum", user.pictures.size());
        json.addProperty("regSuccess", 1);
        call.send(200, json);
    }

    /** userPicture, userFace: the user whose picture is most alike, if alike enough. */
    private void recognise(Call call) throws Exception {
        byte[] picture = file(call, "userPicture");
        FaceUser best = null;
        double bestShare = 0;
        for (FaceUser user : users.values()) {
            for (byte[] known : user.pictures) {
                double share = picture == null ? 0 : sameShare(known, picture);
                if (share > bestShare) {
                    best = user;
                    bestShare = share;
                }
            }
        }
        if (best == null || bestShare < MATCH) {
            call.send(200, error("face not recognised"));
            return;
        }
        call.send(200, user(best, bestShare));
    }

    private void delete(Call call) throws Exception {
        call.send(200, users.remove(call.required("userID")) != null ? ok() : error("no such user"));
    }

    private void query(Call call) throws Exception {
        FaceUser user = users.get(call.required("userIDSlice"));
        call.send(200, user != null ? user(user, 1) : error("no such user"));
    }

    private static JsonObject user(FaceUser user, double similar) {
        JsonObject json = ok();
        json.addProperty("userID", user.id);
        json.addProperty("userName", user.name);
        json.addProperty("similarVal", similar);
        return json;
    }

    private static double sameShare(byte[] a, byte[] b) {
        int same = 0;
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            same += a[i] == b[i] ? 1 : 0;
        }
        return (double) same / Math.max(1, Math.max(a.length, b.length));
    }

    private static byte[] file(Call call, String name) {
        for (Call.Part part : call.files) {
            if (part.name.equals(name)) {
                return part.bytes;
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        return json;
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", -1);
        json.addProperty("error", message);
        return json;
    }
}
