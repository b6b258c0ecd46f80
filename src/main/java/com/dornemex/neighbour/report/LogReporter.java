package com.dornemex.neighbour.report;

import com.dornemex.neighbour.database.LogSubmitDao;
import com.dornemex.neighbour.improve.common.network.ApiClient;
import com.dornemex.neighbour.model.LogSubmitEntity;
import com.orhanobut.logger.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import io.reactivex.schedulers.Schedulers;

/**
 * Sends the app's background logs to the server. A log is first kept by {@link LogSubmitDao}, so
 * one that can't be sent now goes out with the next submission; a log the server accepted is
 * removed from the device.
 */
public class LogReporter {

    private final LogSubmitDao logSubmitDao = new LogSubmitDao();

    /** Ids of logs whose send has not finished yet. */
    private static final Set<String> inFlightIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Keeps the log, then sends every kept log, this one included.
     */
    public void submit(LogSubmitEntity log) {
        logSubmitDao.saveLog(log);
        for (LogSubmitEntity pending : logSubmitDao.loadAllLogs()) {
            if (inFlightIds.add(pending._id)) {
                send(pending);
            }
        }
    }

    private void send(final LogSubmitEntity log) {
        ApiClient.getApi()
                .submitLog(log._id, log.title, log.description, log.imageUrl, log.projectID, log.access_token)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        logSubmitDao.deleteLogById(log._id);
                    }
                    inFlightIds.remove(log._id);
                }, error -> {
                    Logger.e(error, "日志提交失败");
                    inFlightIds.remove(log._id);
                });
    }
}
