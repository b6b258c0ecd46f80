// Stand-in for the community server (part of stubs/server): the endpoints (door
// access): each user's door keys and the frequent ones among them, the allowed/arrears state of a
// key, the doors opened over the network, the door QR codes, the face registered for a key, and
// the time server that ServerClock follows (through the neighbour.time_url setting).
package com.dornemex.neighbour.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DoorEndpoints implements BackendServer.Area {

    /** A door key in the DoorKey shape; oftenKey is filled per answer from the frequent list. */
    public static class Key {
        public String id;
        public String key;
        public String type;
        public String openType;
        public String title;
        public String description;
        public String phone;
        public String classifyID;
        public String classifyName;
        public String oftenKey;
        public String pin;
        public String bluetooth_mac;
        public String blueToothNum;
        public String blueToothPIN;
    }

    /** The DoorControlledBean shape: status 1 allows; 3..7 are arrears, and 6 suspends opening. */
    public static class Access {
        public int status;
        public String earliestOweDate;
        public String amount;
    }

    public static class Opening {
        public String userId;
        public String keyId;
        public String type;
    }

    public static final String TIME_PATH = "/cgi-bin/public/getCurrentTime";

    /** Each user's keys, by user id. */
    public final Map<String, List<Key>> keys = new LinkedHashMap<>();
    /** Each user's frequent key ids, in their order. */
    public final Map<String, List<String>> oftenKeys = new HashMap<>();
    /** Arrears state by key id; a key without one may open. */
    public final Map<String, Access> access = new HashMap<>();
    public final List<Opening> openings = new ArrayList<>();
    /** Every QR code handed out, in order. */
    public final List<String> qrCodes = new ArrayList<>();
    /** The face photo (a NetworkEndpoints file id) registered for each key id. */
    public final Map<String, String> faces = new HashMap<>();
    /** How far the time server's clock is ahead of this machine's. */
    public long clockOffsetMillis;
    private BackendServer server;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.on("/api/miaodou/mydoorV4", this::myDoors);
        server.on("/api/miaodou/setOftenUseDoor", this::setOftenDoors);
        server.on("/api/keys/isAllowOpenDoor", this::allowOpen);
        server.on("/api/miaodou/openDoor", this::openDoor);
        server.on("/api/keys/getAllQrCode", this::qrCode);
        server.on("/users/getFace", this::getFace);
        server.on("/api/miaodou/syncFace", this::syncFace);
        server.on(TIME_PATH, this::currentTime);
    }

    /** Gives the user a key of a type, opening ways ("1" network, "2" Bluetooth, "3" QR) and group. */
    public Key addKey(Sessions.User user, String id, String type, String openType,
                      String classifyID, String classifyName) {
        Key key = new Key();
        key.id = id;
        key.key = "key-" + id;
        key.type = type;
        key.openType = openType;
        key.description = classifyName + " door " + id;
        key.classifyID = classifyID;
        key.classifyName = classifyName;
        keys.computeIfAbsent(user.id, userId -> new ArrayList<>()).add(key);
        return key;
    }

    /** All the user's keys; a frequent one carries its place in the frequent list (from 1). */
    private void myDoors(Call call) throws Exception {
        Sessions.User user = call.user();
        List<String> often = oftenKeys.getOrDefault(user.id, new ArrayList<>());
        List<Key> answer = new ArrayList<>();
        for (Key key : keys.getOrDefault(user.id, new ArrayList<>())) {
            Key copy = Call.GSON.fromJson(Call.GSON.toJson(key), Key.class);
            int place = often.indexOf(key.id);
            copy.oftenKey = place < 0 ? "" : String.valueOf(place + 1);
            answer.add(copy);
        }
        call.ok(answer);
    }

    /** doorIds: comma-joined ids of the user's keys, in order; an empty text clears the list. */
    private void setOftenDoors(Call call) throws Exception {
        Sessions.User user = call.user();
        String doorIds = call.param("doorIds");
        List<String> ids = doorIds == null || doorIds.isEmpty()
                ? new ArrayList<>() : Arrays.asList(doorIds.split(","));
        for (String id : ids) {
            keyOf(user, id);
        }
        oftenKeys.put(user.id, new ArrayList<>(ids));
        call.ok(true);
    }

    private void allowOpen(Call call) throws Exception {
        Key key = keyOf(call.user(), call.required("departKey"));
        call.ok(accessOf(key));
    }

    /** Records the open; a suspended key (status 6) is refused. */
    private void openDoor(Call call) throws Exception {
        Sessions.User user = call.user();
        Key key = keyOf(user, call.required("id"));
        if (!key.type.equals(call.param("type"))) {
            throw new Call.Failure(1, "wrong door type");
        }
        if (accessOf(key).status == 6) {
            throw new Call.Failure(1, "door opening suspended for arrears");
        }
        Opening opening = new Opening();
        opening.userId = user.id;
        opening.keyId = key.id;
        opening.type = key.type;
        openings.add(opening);
        call.ok(openings.size());
    }

    /** A fresh code for a QR key (openType with "3"), named after the key, user and issue count. */
    private void qrCode(Call call) throws Exception {
        Sessions.User user = call.user();
        Key key = keyOf(user, call.required("id"));
        if (!key.type.equals(call.param("type")) || !key.openType.contains("3")) {
            throw new Call.Failure(1, "no QR code for this door");
        }
        String code = "QR:" + key.key + ":" + user.id + ":" + (qrCodes.size() + 1);
        qrCodes.add(code);
        Map<String, List<String>> answer = new HashMap<>();
        answer.put("qrCode", Arrays.asList(code));
        call.ok(answer);
    }

    /** The FaceInfoBean shape: faceUrl and fileID of the registered photo, empty without one. */
    private void getFace(Call call) throws Exception {
        Key key = keyOf(call.user(), call.required("departKeyID"));
        Map<String, String> answer = new HashMap<>();
        String fileId = faces.get(key.id);
        if (fileId != null) {
            answer.put("faceUrl", server.area(NetworkEndpoints.class).url(fileId));
            answer.put("fileID", fileId);
        }
        call.ok(answer);
    }

    /**
     * Registers the user's newest "UserFace" upload for the key. Stands in for the face engine: a
     * photo that reads as an image is accepted, with score and level.
     */
    private void syncFace(Call call) throws Exception {
        Sessions.User user = call.user();
        Key key = keyOf(user, call.required("departKeyID"));
        NetworkEndpoints.StoredFile photo = null;
        for (NetworkEndpoints.StoredFile file : server.area(NetworkEndpoints.class).files.values()) {
            if (user.id.equals(file.ownerId) && user.id.equals(file.billID) && "UserFace".equals(file.billType)) {
                photo = file;
            }
        }
        if (photo == null || photo.id.equals(faces.get(key.id))) {
            throw new Call.Failure(1, "no new face photo");
        }
        if (!NetworkEndpoints.isImage(photo.bytes)) {
            throw new Call.Failure(1, "no face found in the photo");
        }
        faces.put(key.id, photo.id);
        Map<String, String> answer = new HashMap<>();
        answer.put("score", "1.0");
        answer.put("level", "1");
        call.ok(answer);
    }

    /** The time server's own answer shape (no envelope). */
    private void currentTime(Call call) throws Exception {
        JsonObject result = new JsonObject();
        result.addProperty("timestamp", System.currentTimeMillis() + clockOffsetMillis);
        JsonObject answer = new JsonObject();
        answer.addProperty("statusCode", 1);
        answer.add("responseResult", result);
        call.send(200, answer);
    }

    private Key keyOf(Sessions.User user, String id) {
        for (Key key : keys.getOrDefault(user.id, new ArrayList<>())) {
            if (key.id.equals(id)) {
                return key;
            }
        }
        throw new Call.Failure(1, "no door " + id);
    }

    private Access accessOf(Key key) {
        Access allowed = new Access();
        allowed.status = 1;
        return access.getOrDefault(key.id, allowed);
    }
}
