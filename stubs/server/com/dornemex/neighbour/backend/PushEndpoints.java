// Stand-in for the community server (part of stubs/server): the endpoint where the app
// binds this phone's push token to the signed-in user and project (PushRegistrar.initPush through
// NeighbourApi.uploadDeviceInfo), so the server knows where to push.
package com.dornemex.neighbour.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushEndpoints implements BackendServer.Area {

    public static class Device {
        public String token;
        public String userId;
        public String projectId;
        public String equType;
        public String equSysType;
        public String equModel;
        public String softwareVersion;
    }

    /** The bound devices by push token: a token belongs to the user who bound it last. */
    public final Map<String, Device> devices = new LinkedHashMap<>();

    @Override
    public void register(BackendServer server) {
        server.on("/users/bindUserEquMap", this::bindUserEquMap);
    }

    /** Form userEquMap (a JSON object of strings, the token in equCode); query access_token, projectId. */
    private void bindUserEquMap(Call call) throws Exception {
        Sessions.User user = call.user();
        JsonObject map = Call.GSON.fromJson(call.required("userEquMap"), JsonObject.class);
        Device device = new Device();
        device.token = Call.text(map, "equCode");
        if (device.token == null || device.token.isEmpty()) {
            throw new Call.Failure(1, "equCode is required");
        }
        device.userId = user.id;
        device.projectId = call.param("projectId");
        device.equType = Call.text(map, "equType");
        device.equSysType = Call.text(map, "equSysType");
        device.equModel = Call.text(map, "equModel");
        device.softwareVersion = Call.text(map, "softwareVersion");
        devices.put(device.token, device);
        call.ok(null);
    }
}
