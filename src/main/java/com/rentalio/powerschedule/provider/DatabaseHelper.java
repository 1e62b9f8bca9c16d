/*
 * Creates and migrates the SQLite file behind EventsProvider, which holds one timeEvents table
 * with the columns named in TimeEventsContract.PROJECTION. Fresh installs get the status column
 * straight from onCreate, while older databases reach version 6 through onUpgrade.
 */
package com.rentalio.powerschedule.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context ctx) {
        super(ctx, "ps_events.db", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE timeEvents (_id INTEGER PRIMARY KEY AUTOINCREMENT,schedule INTEGER,title TEXT,actiontype INTEGER,action BLOB,time INTEGER,repeat INTEGER,status INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch(newVersion) {
            case 6:
                // Databases older than version 4 first have each time multiplied by 100. Then
                // status is added with default 1, which scheduleAlarms treats as enabled, so
                // existing events keep firing.
                if(oldVersion < 4) migrateTimeValues(db, oldVersion);
                Log.w("powerschedule", "Upgrading database from version " + oldVersion
                        + " to " + 5 + ", which will add event status");
                db.execSQL("ALTER TABLE timeEvents ADD COLUMN status INTEGER DEFAULT 1");
            break;
            case 4:
                migrateTimeValues(db, oldVersion);
                break;

            default:
            Log.w("powerschedule", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS timeEvents");
            onCreate(db);
            break;
        }
    }

    private static void migrateTimeValues(SQLiteDatabase db, int oldVersion) {
        Log.w("powerschedule", "Upgrading database from version " + oldVersion
                + " to " + 4 + ", which will multiply the time by 100");
        // One statement rewrites all rows, e.g. a stored 730 becomes 73000.
        db.execSQL("UPDATE timeEvents SET time = time * 100");
    }
}
