// Stand-in for the Getui push SDK's PushService (not served here). Plain stand-in: the service
// that would hold the push connection; with no push host it does nothing and binds to nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
