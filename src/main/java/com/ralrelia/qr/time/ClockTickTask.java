/*
 * Timer task for ServerClock: on the first tick or while unsynced it fetches server time, then
 * always advances the owner's seconds counter.
 */
package com.ralrelia.qr.time;

import java.io.IOException;
import java.util.TimerTask;

class ClockTickTask extends TimerTask {//每秒触发的计时任务

    final ServerClock owner;

    ClockTickTask(ServerClock o) {
        this.owner = o;
    }

    @Override
    public void run() {
        if (owner.i == 0 || !owner.synced)
            try {
                owner.fetchServerTime();//一开始或未同步时进行一次同步时间
            } catch (IOException e) {
                e.printStackTrace();
            }
        owner.i++;
    }


}
