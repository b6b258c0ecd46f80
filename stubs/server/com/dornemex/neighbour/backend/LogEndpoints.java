// Stand-in for the community server (part of stubs/server): the endpoint that receives
// the app's background logs (LogSubmitter through LogReporter, NeighbourApi.submitLog).
package com.dornemex.neighbour.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogEndpoints implements BackendServer.Area {

    public static class AppLog {
        public String logId;
        public String title;
        public String description;
        public String imageUrl;
        public String projectID;
        public String accessToken;
    }

    /** The logs received, by logId: a log the app sends again is kept once. */
    public final Map<String, AppLog> logs = new LinkedHashMap<>();
    /** While false the log service is down and refuses every log (code 1). */
    public boolean accepting = true;

    @Override
    public void register(BackendServer server) {
        server.on("/system/submitAppLog", this::submitAppLog);
    }

    /** Form logId, title, description, imageUrl, projectID, access_token; only the envelope is read. */
    private void submitAppLog(Call call) throws Exception {
        if (!accepting) {
            throw new Call.Failure(1, "log service unavailable");
        }
        AppLog log = new AppLog();
        log.logId = call.required("logId");
        log.title = call.required("title");
        log.description = call.param("description");
        log.imageUrl = call.param("imageUrl");
        log.projectID = call.param("projectID");
        log.accessToken = call.token();
        logs.putIfAbsent(log.logId, log);
        call.ok(null);
    }
}
