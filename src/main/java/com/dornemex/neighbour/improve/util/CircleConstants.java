package com.dornemex.neighbour.improve.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage tracking of the neighbourhood circle's actions.
 */
public class CircleConstants {

    /**
     * Records one action: as an analytics event under eventId, and on the server's usage count
     * under its display name (sent only when logged in).
     */
    public static void handleCircleEvent(Context context, String name, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        SubscribeHelper.fetchData(name);
    }
}
