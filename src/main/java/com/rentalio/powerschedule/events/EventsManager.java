package com.rentalio.powerschedule.events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.rentalio.powerschedule.provider.TimeEventsContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * Static helpers that check schedule conflicts and arm the next alarm from the time-event table.
 */
public final class EventsManager {

    /**
     * Returns 0 for no conflict, 1 for a duplicate and 2 for a compatible event. Only the days set
     * in e.getDayMask() are checked, and only rows stored at exactly e.getTime().
     */
    public static int findConflict(Context ctx, Event e) {
        int retVal = 0;
        ContentResolver cr = ctx.getContentResolver();
        
        // i runs 1..7, which matches Calendar.SUNDAY..Calendar.SATURDAY as passed to dayFlag.
        for(int i = 1; i < 8; i++) {
            int day = dayFlag(i);
            if((e.getDayMask() & day) != day) continue;
            
            String where = "repeat & " + day + " = " + day
                + " AND time = " + e.getTime();
            String sortOrder = "time ASC";

            Cursor events = cr.query(TimeEventsContract.CONTENT_URI,
                    TimeEventsContract.PROJECTION, where, null, sortOrder);

            if(events != null) {
                if(events.getCount() > 0) {
                    HashSet<Integer> types = new HashSet<Integer>();
                    // e's own value seeds the set, so a row with the same getType()
                    // counts as a duplicate.
                    types.add(e.getType());
                    events.moveToFirst();
                    do {
                        Event ee = EventUtils.eventFromCursor(events);
                        // The row being edited, which has e's id, is skipped.
                        if(ee.getId() != e.getId()) {
                            // check duplicated event
                            if(!types.add(ee.getType())) {
                                retVal = 1;
                                break;
                            }
                            // check compatible
                            if(e.isCompatibleWith(ee)){
                                retVal = 2;
                                break;
                            }
                        }
                    } while(events.moveToNext());
                }
                events.close();
            }
            // Stops at the first day that yields a result, so later days are not queried.
            if(retVal != 0) break;
        }
        return retVal;
    }

    /**
     * Finds the earliest enabled event (status = 1) from now through the next seven days, the
     * same weekday a week on included, so a one-day event that just fired is found again. Sets one
     * RTC_WAKEUP alarm for every event sharing that time, or cancels the alarm when none is found.
     */
    public static void scheduleAlarms(Context ctx) {
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        if(am == null) return;

        ContentResolver cr = ctx.getContentResolver();
        Calendar cal = Calendar.getInstance();
        Calendar nowCal = Calendar.getInstance();
        ArrayList<Event> dayEvents = null;
        // now is packed as HHMMSS, for example 14:05:30 gives 140530. A second of 0 becomes 1, so
        // a row with time HHMM00 for the current minute never satisfies time >= now.
        int now = nowCal.get(Calendar.SECOND);
        if(now == 0) now = 1;
        now += 10000 * nowCal.get(Calendar.HOUR_OF_DAY);
        now += 100 * nowCal.get(Calendar.MINUTE);

        // Find nearest time event
        for(int i = 0; i <= 7; i++) {
            int day = dayFlag(cal.get(Calendar.DAY_OF_WEEK));
            String where = "repeat & " + day + " = " + day + " AND time >= " + now
                    + " AND status = 1";
            String sortOrder = "time ASC";

            Cursor events = cr.query(TimeEventsContract.CONTENT_URI,
                    TimeEventsContract.PROJECTION, where, null, sortOrder);

            if(events != null) {
                if(events.moveToFirst()) {
                    Event event = EventUtils.eventFromCursor(events);
                    event.applyTimeTo(cal);
                    dayEvents = new ArrayList<Event>();
                    dayEvents.add(event);
                    int time = event.getTime();
                    // Rows come back sorted by time, so collection ends at the first row with a
                    // different time.
                    while(events.moveToNext()) {
                        Event evt = EventUtils.eventFromCursor(events);
                        if(evt.getTime() != time) break;
                        dayEvents.add(evt);
                    }
                }
                events.close();
                if(dayEvents != null) break;
            }
            cal.add(Calendar.DAY_OF_WEEK, 1);
            // After the first day, the whole day counts, so every time matches.
            now = 0;
        }

        // Both branches use request code 0 and the same Intent, so cancel and set act on the same
        // PendingIntent. A new set replaces the earlier alarm.
        Intent receive = new Intent(ctx, Event.class);
        if(dayEvents == null) {
            Log.d("powerschedule", "EventsManager no event found, cancel alarms");
            PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, receive, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
        } else {
            long triggerTime = dayEvents.get(0).getTimeMillis();
            // When triggerTime is 0, nothing is set or cancelled, and any earlier alarm stays.
            if(triggerTime != 0) {
                Log.d("powerschedule", "EventsManager program events at " + new Date(triggerTime).toString());

                final ArrayList<String> ids = new ArrayList<String>();
                for(Event evt : dayEvents) {
                    // The extra lists each event's row id as a string.
                    ids.add(Integer.valueOf(evt.getId()).toString());
                }
                receive.putStringArrayListExtra("Event", ids);

                PendingIntent pi = PendingIntent.getBroadcast(ctx, 0, receive, PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, dayEvents.get(0).getTimeMillis(), pi);
            }
        }
    }

    /**
     * Maps Calendar.SUNDAY..SATURDAY to bits 1..64, so Wednesday gives 8. Any other input gives 0.
     * Callers here pass only 1..7.
     */
    public static int dayFlag(int day) {
        int flags = 0;
        switch(day) {
        case Calendar.SUNDAY:
            flags = 1;
            break;
        case Calendar.MONDAY:
            flags = 2;
            break;
        case Calendar.TUESDAY:
            flags = 4;
            break;
        case Calendar.WEDNESDAY:
            flags = 8;
            break;
        case Calendar.THURSDAY:
            flags = 16;
            break;
        case Calendar.FRIDAY:
            flags = 32;
            break;
        case Calendar.SATURDAY:
            flags = 64;
            break;
        }
        return flags;
    }
}
