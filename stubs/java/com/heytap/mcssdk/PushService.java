// Stand-in for the OPPO (HeyTap) push SDK's PushService (com.heytap.mcssdk, not served here).
// Plain stand-in: the OPPO push service is not on this machine, so no permission prompt is shown.
package com.heytap.mcssdk;

public class PushService {
    private static final PushService INSTANCE = new PushService();

    public static PushService getInstance() {
        return INSTANCE;
    }

    public void requestNotificationPermission() {
    }
}
