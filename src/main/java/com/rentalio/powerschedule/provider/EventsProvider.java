/*
 * Content provider over the timeEvents table that DatabaseHelper opens. Each operation matches the
 * URI to code 1 for the whole table or code 2 for one row, and rejects any other URI with
 * IllegalArgumentException. Writes call notifyChange on the affected URI, and query registers its
 * cursor for notifications on the queried URI.
 */
package com.rentalio.powerschedule.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public final class EventsProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;
    private DatabaseHelper dbHelper;
    private static HashMap projectionMap;
    
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // # matches only a numeric segment, so events/time/12 maps to 2 while events/time/abc
        // matches no code.
        uriMatcher.addURI("com.rentalio.powerschedule.provider.Events", "events/time", 1);
        uriMatcher.addURI("com.rentalio.powerschedule.provider.Events", "events/time/#", 2);

        // Maps each PROJECTION column to itself; query resolves requested column names through
        // this map.
        projectionMap = new HashMap();
        for(int i = 0; i < TimeEventsContract.PROJECTION.length; i++) {
            String p = TimeEventsContract.PROJECTION[i];
            projectionMap.put(p, p);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch(uriMatcher.match(uri)) {
        case 1:
            count = db.delete("timeEvents", where, whereArgs);
            break;

        case 2:
            // For events/time/5 the segments are events, time, 5, so index 2 is the id. A caller's
            // where clause is ANDed on in parentheses, e.g. _id=5 AND (status = 1).
            String id = uri.getPathSegments().get(2);
            count = db.delete("timeEvents", "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch(uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/vnd.rentalio.timeevent";

        case 2:
            return "vnd.android.cursor.item/vnd.rentalio.timeevent";

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if(uriMatcher.match(uri) != 1)
            throw new IllegalArgumentException("Unknown URI " + uri);
        ContentValues values;
        // The caller's ContentValues are copied, so filling in defaults leaves them unchanged.
        if(initialValues != null) values = new ContentValues(initialValues);
        else values = new ContentValues();
        if(!values.containsKey("schedule"))
            values.put("schedule", Integer.valueOf(0));
        // Missing columns get defaults. Status 1 makes a new event enabled, which scheduleAlarms
        // requires before it sets an alarm for it.
        if(!values.containsKey("status"))
            values.put("status", Integer.valueOf(1));
        if(!values.containsKey("title"))
            values.put("title", Resources.getSystem().getString(android.R.string.untitled));
        if(!values.containsKey("actiontype"))
            values.put("actiontype", Integer.valueOf(0));
        if(!values.containsKey("action"))
            values.put("action", Integer.valueOf(0));
        if(!values.containsKey("time"))
            values.put("time", Integer.valueOf(0));
        if(!values.containsKey("repeat"))
            values.put("repeat", Integer.valueOf(0));
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("timeEvents", "title", values);
        // insert returns -1 on failure, which becomes an SQLException. On success the new row's
        // URI is CONTENT_URI with the id appended, e.g. .../events/time/7.
        if(rowId > 0L) {
            Uri eventUri = ContentUris.withAppendedId(TimeEventsContract.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(eventUri, null);
            return eventUri;
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper creates or upgrades the file on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("timeEvents");
        switch(uriMatcher.match(uri)) {
        case 1:
            qb.setProjectionMap(projectionMap);
            break;

        case 2:
            qb.setProjectionMap(projectionMap);
            // For an item URI the id joins the WHERE clause alongside any caller selection, so
            // that selection can only narrow the result to this row or nothing.
            qb.appendWhere("_id=" + uri.getPathSegments().get(2));
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String order;
        // A null or empty sortOrder falls back to ascending time, the same order EventsManager
        // requests explicitly.
        if(TextUtils.isEmpty(sortOrder)) order = "time ASC";
        else order = sortOrder;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, order);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch(uriMatcher.match(uri)) {
        case 1:
            count = db.update("timeEvents", values, where, whereArgs);
            break;

        case 2:
            String id = uri.getPathSegments().get(2);
            // Builds its where clause from the id the same way delete does; count is the number of
            // rows SQLite changed.
            count = db.update("timeEvents", values, "_id=" + id + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            break;

        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
