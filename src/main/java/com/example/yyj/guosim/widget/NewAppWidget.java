/*
 * Home-screen widget provider that ties a tap to a service start and stores in preferences whether
 * any widget copy is placed. onUpdate rebuilds the whole RemoteViews each time, so the label and
 * tap target are set again on every update. onEnabled runs when the first copy is added, and
 * onDisabled when the last is removed.
 */
package com.example.yyj.guosim.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.example.yyj.guosim.R;
import com.example.yyj.guosim.service.SuspendedWindowService;
import com.example.yyj.guosim.untils.AllConstants;
import com.example.yyj.guosim.untils.MySharedPreferences;

/**
 * 桌面快捷开锁挂件:显示 "点击开锁",点击启动 SuspendedWindowService 扫描并开锁,服务把进度和结果写回挂件。
 * 放上桌面/全部移除时把 "widgetstate" 记为 "true"/"false",MainActivity 的挂件开关据此显示。
 */
public class NewAppWidget extends AppWidgetProvider {

    /** The tap on the widget's text starts the one-tap unlock service. */
    public static PendingIntent clickIntent(Context context) {
        Intent intent = new Intent(context, SuspendedWindowService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent,
        // refreshed in place; Android 12 and later demand a mutability flag such as
        // FLAG_IMMUTABLE.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetwindos);
        views.setTextViewText(R.id.textView, "点击开锁");
        views.setOnClickPendingIntent(R.id.textView, clickIntent(context));
        // One RemoteViews goes to all ids at once, so every placed copy shows the same text and
        // tap target.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onEnabled(Context context) {
        MySharedPreferences.keep(context, AllConstants.VARIABLESTATE, AllConstants.WIDGETSTATE, "true");
    }

    @Override
    public void onDisabled(Context context) {
        MySharedPreferences.keep(context, AllConstants.VARIABLESTATE, AllConstants.WIDGETSTATE, "false");
        // The service that writes results into the widget is stopped once no widget is left to
        // show them.
        context.stopService(new Intent(context, SuspendedWindowService.class));
    }
}
