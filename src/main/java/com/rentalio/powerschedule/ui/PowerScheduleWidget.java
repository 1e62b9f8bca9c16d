/*
 * Draws the home screen widget, labelling the scheduler Enabled or Disabled according to
 * AppSettings.isSchedulerActive. Tapping the status image broadcasts an update intent back to this
 * same provider. onUpdate then runs again and refreshes the label.
 */
package com.rentalio.powerschedule.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.rentalio.powerschedule.R;

public class PowerScheduleWidget extends AppWidgetProvider {

    public static String pauseAction = "PowerSchedulePause";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.widget_main);
        Intent active = new Intent(context, PowerScheduleWidget.class);
        active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // AppSettings is set up before isSchedulerActive is read.
        AppSettings.getInstance(context, false);
        if (AppSettings.isSchedulerActive()) {
            views.setTextViewText(R.id.update, "Enabled");
        } else {
            views.setTextViewText(R.id.update, "Disabled");
        }
        // FLAG_UPDATE_CURRENT with request code 0 keeps one pending intent and replaces its extras
        // with the newest widget ids.
        views.setOnClickPendingIntent(R.id.imgStatus, PendingIntent.getBroadcast(context, 0, active, PendingIntent.FLAG_UPDATE_CURRENT));
        // Updating by ComponentName applies these views to every instance of this widget, not only
        // to the ids passed in.
        appWidgetManager.updateAppWidget(new ComponentName(context, PowerScheduleWidget.class), views);
    }
}
