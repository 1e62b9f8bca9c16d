package com.rentalio.powerschedule.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.util.Log;

import com.rentalio.powerschedule.events.EventUtils;
import com.rentalio.powerschedule.events.EventsManager;
import com.rentalio.powerschedule.provider.TimeEventsContract;

import java.util.ArrayList;

/**
 * This service is started when an event fires and it is responsible
 * for performing the actions connected to that type of event, calls
 * the EventsManager to reschedule the events that need to be
 * performed in the future and it is also responsible for telling
 * the UI that the events list has updated (if anything is listening).
 */
public final class PowerScheduleService extends Service {

    @Override
    public final IBinder onBind(final Intent intent) {
        return null;
    }
    
    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // Handles two kinds of start. A boot start, flagged by ExtraStartup=1, applies no actions
        // and only reschedules. An alarm start carries the ids of the fired events in the "Event"
        // list.
        final int startup = intent.getIntExtra("ExtraStartup", 0);
        if (startup == 1) {
            Log.d("powerschedule", "PowerScheduleService onStart startup=1");
        } else {
            final ArrayList<String> deviceEvents = intent.getStringArrayListExtra("Event");
            if (deviceEvents != null) {
                
                final ContentResolver resolver = getContentResolver();
                // The ids are joined into an SQL IN list. For example "3" and "7" give "_id IN
                // (3,7)". Sorting by time applies the actions in schedule order.
                final String eventsIn = EventUtils.join(deviceEvents, ",");
                final String selection = BaseColumns._ID + " IN " + "(" + eventsIn + ")";

                final Cursor cursor = resolver.query(
                        TimeEventsContract.CONTENT_URI,
                        TimeEventsContract.PROJECTION,
                        selection,
                        null, 
                        "time ASC");

                // An empty result leaves moveToFirst false, so no action runs and the radio
                // setting is not written.
                if (cursor != null && cursor.moveToFirst()) {

                    // Airplane mode only turns off the cell radio
                    Settings.System.putString(getContentResolver(), Settings.System.AIRPLANE_MODE_RADIOS, Settings.System.RADIO_CELL);

                    do {
                        EventUtils.eventFromCursor(cursor).getAction().apply(this);
                    } while (cursor.moveToNext());

                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Runs on every start, boot or alarm, so the next occurrences are always armed. Then
        // listeners are told the list changed, and the service stops. START_NOT_STICKY keeps it
        // from restarting without a new intent.
        EventsManager.scheduleAlarms(this);
        sendBroadcast(new Intent("com.rentalio.powerschedule.NOTIFY"));
        stopSelf();
        return Service.START_NOT_STICKY;
    }

}
