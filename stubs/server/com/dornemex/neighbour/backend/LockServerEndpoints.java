// Stand-in for the GuoSim lock server (the module's NetWork posts JSON bodies to the
// hosts that AllUrl.resolve points here through "neighbour.lock_url"): apps trade appid and
// appsecret for tokens, users hold keys to locks for a start/expiry window, unlocks are recorded,
// and a device sync lists the locks, the keys sent and the latest install/repair order. Answers
// are plain JSON objects with "err" (0 = ok), outside the community server's envelope.
package com.dornemex.neighbour.backend;

import static com.dornemex.neighbour.backend.Call.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class LockServerEndpoints implements BackendServer.Area {

    /** The lock server's time format (SlewTime.FORMAT in the app). */
    public static final String TIME_FORMAT = Call.TIME_FORMAT;

    public static class Lock {
        public String deviceId;
        public String name;
        /** AES-128 key as 32 hex digits, the same one the lock holds. */
        public String key;
        public String typeCode;
        public String mac;
        /** Battery level as hex text, 510 (0x1FE) is full. */
        public String battery;
        /** Listed by the device sync; a lock not yet bound is only added on the phone (AddLock). */
        public boolean bound = true;
    }

    public static class Key {
        public String deviceId;
        public String userId;
        public String sentBy;
        public String keyType;
        public Date start;
        public Date expire;
    }

    public static class Record {
        public String userId;
        public String deviceId;
        public String eventType;
        public String unlockSpeed;
    }

    public static class Order {
        public String orderStatusShow;
        public String time;
        public String note;
    }

    /** appid -> appsecret. */
    public final Map<String, String> apps = new HashMap<>();
    /** token -> appid of the tokens handed out. */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Lock> locks = new LinkedHashMap<>();
    public final List<Key> keys = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /** The latest install/repair order, or null. */
    public Order order;

    public Lock addLock(String deviceId, String name, String key, String typeCode, String mac, String battery) {
        Lock lock = new Lock();
        lock.deviceId = deviceId;
        lock.name = name;
        lock.key = key;
        lock.typeCode = typeCode;
        lock.mac = mac;
        lock.battery = battery;
        locks.put(deviceId, lock);
        return lock;
    }

    public Key sendKey(String deviceId, String userId, String sentBy, Date start, Date expire) {
        Key key = new Key();
        key.deviceId = deviceId;
        key.userId = userId;
        key.sentBy = sentBy;
        key.keyType = "1";
        key.start = start;
        key.expire = expire;
        keys.add(key);
        return key;
    }

    @Override
    public void register(BackendServer server) {
        server.on("/api/v2/app/get_token", this::getToken);
        server.on("/api/v2/user/devices_and_keys", this::devicesAndKeys);
        server.on("/api/v2/record/add", this::addRecord);
        server.on("/sync_device", this::syncDevice);
    }

    /** {appid, appsecret} -> {err, token}; err 1 for an unknown app or a wrong secret. */
    private void getToken(Call call) throws Exception {
        JsonObject body = call.json().getAsJsonObject();
        String appid = text(body, "appid");
        JsonObject answer;
        if (appid == null || !apps.containsKey(appid) || !apps.get(appid).equals(text(body, "appsecret"))) {
            answer = err(1, "appid or appsecret is wrong");
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, appid);
            answer = err(0, "ok");
            answer.addProperty("token", token);
        }
        call.send(200, answer);
    }

    /** {access_token, user_id, phone_info} -> {err, devices}: the locks the user holds a key to. */
    private void devicesAndKeys(Call call) throws Exception {
        JsonObject body = call.json().getAsJsonObject();
        if (!tokenValid(call, body)) {
            return;
        }
        String userId = text(body, "user_id");
        JsonArray devices = new JsonArray();
        for (Key key : keys) {
            Lock lock = locks.get(key.deviceId);
            if (lock != null && key.userId.equals(userId)) {
                JsonObject device = new JsonObject();
                device.addProperty("device_id", lock.deviceId);
                device.addProperty("device_key", lock.key);
                device.addProperty("device_name", lock.name);
                device.addProperty("start_time", format(key.start));
                device.addProperty("expire_time", format(key.expire));
                device.addProperty("key_type", key.keyType);
                device.addProperty("type_code", lock.typeCode);
                devices.add(device);
            }
        }
        JsonObject answer = err(0, "ok");
        answer.add("devices", devices);
        call.send(200, answer);
    }

    /** {access_token, user_id, device_id, event_type, unlock_speed?} -> {err}; the unlock is kept. */
    private void addRecord(Call call) throws Exception {
        JsonObject body = call.json().getAsJsonObject();
        if (!tokenValid(call, body)) {
            return;
        }
        Record record = new Record();
        record.userId = text(body, "user_id");
        record.deviceId = text(body, "device_id");
        record.eventType = text(body, "event_type");
        record.unlockSpeed = text(body, "unlock_speed");
        records.add(record);
        call.send(200, err(0, "ok"));
    }

    /**
     * {username, password} -> {status, server_time, devices, mappings, query}: every bound lock with
     * its key and battery, every key sent with its window and whether it is in force now, and the
     * latest order.
     */
    private void syncDevice(Call call) throws Exception {
        JsonObject answer = err(0, "ok");
        answer.addProperty("status", 0);
        Date now = new Date();
        answer.addProperty("server_time", format(now));
        JsonArray devices = new JsonArray();
        for (Lock lock : locks.values()) {
            if (!lock.bound) {
                continue;
            }
            JsonObject device = new JsonObject();
            device.addProperty("device_id", lock.deviceId);
            device.addProperty("device_key", lock.key);
            device.addProperty("device_battery", lock.battery);
            device.addProperty("typecode", lock.typeCode);
            device.addProperty("mac", lock.mac);
            devices.add(device);
        }
        answer.add("devices", devices);
        JsonArray mappings = new JsonArray();
        for (Key key : keys) {
            Lock lock = locks.get(key.deviceId);
            JsonObject mapping = new JsonObject();
            mapping.addProperty("device_id", key.deviceId);
            mapping.addProperty("device_name", lock == null ? key.deviceId : lock.name);
            mapping.addProperty("email", key.userId);
            mapping.addProperty("sent_by", key.sentBy);
            mapping.addProperty("start_time", format(key.start));
            mapping.addProperty("expire_time", format(key.expire));
            mapping.addProperty("status", now.before(key.start) ? "未生效" : now.after(key.expire) ? "已过期" : "有效");
            mappings.add(mapping);
        }
        answer.add("mappings", mappings);
        if (order != null) {
            answer.add("query", Call.GSON.toJsonTree(order));
        }
        call.send(200, answer);
    }

    /** Whether the body's access_token was handed out; answers err 2 when not. */
    private boolean tokenValid(Call call, JsonObject body) throws Exception {
        if (!tokens.containsKey(text(body, "access_token"))) {
            call.send(200, err(2, "access_token is invalid"));
            return false;
        }
        return true;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("err", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** A time as the lock server writes it. */
    private static String format(Date date) {
        return Call.time(date, Locale.CHINA);
    }
}
