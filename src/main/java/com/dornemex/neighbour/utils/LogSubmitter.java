/*
 * Fills a LogSubmitEntity from the stored access token and login project id plus the given title
 * and description, ids it with the current time, and hands it to a new LogReporter.
 */
package com.dornemex.neighbour.utils;

import android.content.Context;

import com.dornemex.neighbour.model.LogSubmitEntity;
import com.dornemex.neighbour.report.LogReporter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 后台日志提交
 *
 */
public class LogSubmitter {

    private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public static void submitLog(Context context, String title, String description) {
        LogSubmitEntity submitEntity = new LogSubmitEntity();

        submitEntity.access_token = PreferenceStore.getAccessToken(context);
        submitEntity.projectID = PreferenceStore.getLoginProjectId(context);
        submitEntity.imageUrl = "";
        submitEntity.title = title;
        submitEntity.description = description;
        // The id pattern stops at seconds, so two logs submitted within the same second get the
        // same id.
        submitEntity._id = df.format(new Date());

        new LogReporter().submit(submitEntity);
    }

}
