/*
 * Static helpers for the event code that keep no state between calls. eventFromCursor is where a
 * provider row becomes an Event, and EventsManager uses it both for conflict checks and for alarm
 * scheduling. The other methods format times and weekdays for the device locale, read raw
 * resources as text, join lists and check for su.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class EventUtils {

    /**
     * The cursor must already sit on a row. Columns are found by name, so projection order is
     * irrelevant. The actiontype and action blob are read first because the Event constructor
     * takes them.
     */
    public static Event eventFromCursor(Cursor c) {
        int cID = c.getColumnIndex("_id");
        int cTitle = c.getColumnIndex("title");
        int cTime = c.getColumnIndex("time");
        int cRepeat = c.getColumnIndex("repeat");
        int cAction = c.getColumnIndex("action");
        int cActionType = c.getColumnIndex("actiontype");
        int cStatus = c.getColumnIndex("status");

        int actionType = c.getInt(cActionType);
        byte[] action = c.getBlob(cAction);
        Event event = new Event(actionType, action);
        event.setId(c.getInt(cID));
        event.setName(c.getString(cTitle));
        event.setTime(c.getInt(cTime));
        event.setDayMask(c.getInt(cRepeat));
        event.setStatus(c.getInt(cStatus));
        return event;
    }

    public static CharSequence formatTime(Context ctx, int hour, int minute) {
        // The new Date keeps today's date and the current seconds, and only hour and minute are
        // replaced. The user's 12/24-hour setting picks the output, e.g. 14, 5 gives 2:05 PM or
        // 14:05 in English.
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(minute);
        return DateFormat.getTimeFormat(ctx).format(date);
    }

    public static String formatWeekday(int day) {
        // day is a Calendar.DAY_OF_WEEK value from SUNDAY = 1 to SATURDAY = 7. Pattern E prints
        // that weekday's short name in the default locale, e.g. MONDAY gives Mon in English.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, day);
        SimpleDateFormat sdf = new SimpleDateFormat("E");
        return sdf.format(cal.getTime());
    }

    public static String readRawResource(Context ctx, int resId) {
        InputStream stream = ctx.getResources().openRawResource(resId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Copies one byte at a time until read returns -1. If an IOException occurs, the bytes
            // read so far are still returned, decoded with the platform default charset.
            for(int i = stream.read(); i != -1; i = stream.read())
                baos.write(i);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toString();
    }

    /**
     * Every element must be a CharSequence or the casts throw ClassCastException. An empty list
     * yields an empty string.
     */
    public static String join(List<?> list, String separator) {
        final int sepLen = separator.length();
        // initial capacity: first item plus one separator
        int charsNeeded = 0;
        final Iterator it = list.iterator();
        if (it.hasNext())
            charsNeeded += sepLen + ((CharSequence) it.next()).length();
        StringBuilder builder = new StringBuilder(charsNeeded);
        final Iterator it2 = list.iterator();
        if (it2.hasNext())
            builder.append((CharSequence) it2.next());
        while (it2.hasNext()) {
            builder.append(separator);
            builder.append((CharSequence) it2.next());
        }

        return builder.toString();
    }

    /**
     * Returns true as soon as exec("su") starts a process. The process's outcome is not checked.
     * Its input is closed, so the shell that su opens ends instead of waiting.
     */
    public static boolean isRooted() {
        try {
            Runtime.getRuntime().exec("su").getOutputStream().close();
            return true;
        } catch (IOException e) {
        }
        return false;
    }
}
