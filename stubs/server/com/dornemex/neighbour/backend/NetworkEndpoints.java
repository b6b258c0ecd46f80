// Stand-in for the community server (part of stubs/server): the endpoints (network and
// common helpers): token refresh, file upload (NeighbourApi and the legacy ServerApi through
// HttpHelper) with the stored files served back, usage tracking and the app's background logs.
package com.dornemex.neighbour.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class NetworkEndpoints implements BackendServer.Area {

    public static class StoredFile {
        public String id;
        public String ownerId;
        public String fileName;
        public String contentType;
        public String billID;
        public String billType;
        public byte[] bytes;
    }

    public static class MenuVisit {
        public String userId;
        public String menuName;
        public String deviceType;
    }

    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    public final List<MenuVisit> menuVisits = new ArrayList<>();
    private int lastFileId;
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/users/changeAccesstoken", this::changeAccessToken);
        server.on("/api/file/uploadFiles", this::uploadFiles);
        server.on("/api/file/uploadImage", this::uploadImage);
        server.on("/api/file/delete", this::deleteFile);
        server.on("/files/*", this::download);
        server.on("/userAppMenu/dealBuryingPoint/CustomerModuleDetailVo", this::trackMenu);
    }

    /**
     * TokenRefreshInterceptor: the old token in the header, the form signed with
     * md5("access_token=T&clientTime=C&version=V&C"). Answers {"success", "data": new token}.
     */
    private void changeAccessToken(Call call) throws Exception {
        String token = call.token();
        String clientTime = call.required("clientTime");
        String version = call.required("version");
        String expected = md5("access_token=" + token + "&clientTime=" + clientTime
                + "&version=" + version + "&" + clientTime);
        Sessions.User user = server.sessions.userFor(token);
        JsonObject answer = new JsonObject();
        if (user == null || !expected.equalsIgnoreCase(call.param("signature"))) {
            answer.addProperty("success", false);
            answer.addProperty("code", Call.CODE_NOT_LOGGED_IN);
            answer.addProperty("msg", user == null ? "unknown token" : "bad signature");
        } else {
            server.sessions.revoke(token);
            answer.addProperty("success", true);
            answer.addProperty("code", 0);
            answer.addProperty("data", server.sessions.issueToken(user));
        }
        call.send(200, answer);
    }

    /**
     * Parts "files" and "file_length" (their count). NeighbourApi reads the list from "result"; the
     * legacy ServerApi reads code "0" and the same list from "data".
     */
    private void uploadFiles(Call call) throws Exception {
        Sessions.User user = call.user();
        String length = call.param("file_length");
        if (call.files.isEmpty() || (length != null && !length.equals(String.valueOf(call.files.size())))) {
            throw new Call.Failure(1, "file_length " + length + " but " + call.files.size() + " files");
        }
        List<Map<String, String>> saved = new ArrayList<>();
        for (Call.Part part : call.files) {
            saved.add(bean(store(part, user, null, null)));
        }
        JsonObject answer = Call.envelope(0, "success", saved);
        answer.addProperty("success", true);
        answer.add("data", answer.get("result"));
        call.send(200, answer);
    }

    /** One part "file" with "billID" and "billType" (the face photo); answers one SaveFileBean. */
    private void uploadImage(Call call) throws Exception {
        Sessions.User user = call.user();
        if (call.files.size() != 1) {
            throw new Call.Failure(1, "one file expected, got " + call.files.size());
        }
        call.ok(bean(store(call.files.get(0), user, call.param("billID"), call.required("billType"))));
    }

    private void deleteFile(Call call) throws Exception {
        Sessions.User user = call.user();
        StoredFile file = owned(user, call.required("fileID"));
        if (file == null) {
            throw new Call.Failure(1, "no such file");
        }
        files.remove(file.id);
        call.ok(file.id);
    }

    /** GET /files/{id}: the stored bytes; the urls need no token. */
    private void download(Call call) throws Exception {
        StoredFile file = files.get(call.path.substring("/files/".length()));
        if (file == null) {
            call.notFound("no such file");
            return;
        }
        call.sendBytes(file.contentType == null ? "application/octet-stream" : file.contentType, file.bytes);
    }

    /** NeighbourApi.request (SubscribeHelper): records the menu opened; answers its count for the user. */
    private void trackMenu(Call call) throws Exception {
        Sessions.User user = call.user();
        MenuVisit visit = new MenuVisit();
        visit.userId = user.id;
        visit.menuName = call.required("menuName");
        visit.deviceType = call.param("deviceType");
        menuVisits.add(visit);
        int count = 0;
        for (MenuVisit each : menuVisits) {
            count += each.userId.equals(user.id) && each.menuName.equals(visit.menuName) ? 1 : 0;
        }
        call.ok(count);
    }


    /** The stored file with this id when it is the user's upload; null when missing or another's. */
    public StoredFile owned(Sessions.User user, String id) {
        StoredFile file = files.get(id);
        return file == null || !user.id.equals(file.ownerId) ? null : file;
    }

    /** Where the stand-in serves a stored file (GET /files/{id}). */
    public String url(String id) {
        return server.baseUrl() + "/files/" + id;
    }

    private StoredFile store(Call.Part part, Sessions.User owner, String billID, String billType) {
        StoredFile file = new StoredFile();
        file.id = String.valueOf(++lastFileId);
        file.ownerId = owner.id;
        file.fileName = part.fileName;
        file.contentType = part.contentType;
        file.billID = billID;
        file.billType = billType;
        file.bytes = part.bytes;
        files.put(file.id, file);
        return file;
    }

    /** The SaveFileBean shape: id, url, thumbUrl (the same bytes). */
    private Map<String, String> bean(StoredFile file) {
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("id", file.id);
        bean.put("url", url(file.id));
        bean.put("thumbUrl", url(file.id) + "?thumb=1");
        return bean;
    }

    /** Whether the bytes read as an image (PNG, JPEG, GIF, BMP). */
    static boolean isImage(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
