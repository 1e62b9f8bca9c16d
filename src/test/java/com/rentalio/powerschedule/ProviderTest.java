/*
 * Checks the events provider through the content resolver, the upgrade of an older events table,
 * and the two stored forms of an event. The first test runs one row through insert, query, update,
 * type and delete and then sends uris the provider must refuse. The second writes an older table
 * by hand, at version 3, before the app reads it through the provider. The third sends an event
 * and its ringer action through a parcel and through bytes and compares the three results.
 */
package com.rentalio.powerschedule;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;

import com.rentalio.powerschedule.events.Event;
import com.rentalio.powerschedule.events.RingAction;
import com.rentalio.powerschedule.provider.TimeEventsContract;

import org.junit.Test;

import java.util.List;

import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_RINGER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The events provider, its database upgrade, and the stored and parcelled forms of an event. */
public class ProviderTest extends AppTest {

    @Test
    public void providerInsertsWithDefaultsQueriesUpdatesDeletesAndRefusesUnknownUris() {
        final ContentResolver resolver = app.getContentResolver();
        // Empty values still give a full row: the title <Untitled>, status 1 and zero elsewhere.
        final Uri uri = resolver.insert(TimeEventsContract.CONTENT_URI, new ContentValues());
        assertEquals(ContentUris.withAppendedId(TimeEventsContract.CONTENT_URI, 1), uri);
        Cursor row = resolver.query(uri, TimeEventsContract.PROJECTION, null, null, null);
        row.moveToFirst();
        assertEquals("<Untitled>", row.getString(row.getColumnIndex("title")));
        for (String zero : new String[] { "schedule", "actiontype", "time", "repeat" }) {
            assertEquals(0, row.getInt(row.getColumnIndex(zero)));
        }
        assertEquals(1, row.getInt(row.getColumnIndex("status")));
        row.close();

        final ContentValues title = new ContentValues();
        title.put("title", "Night");
        assertEquals(1, resolver.update(uri, title, null, null));
        // An id with no row updates nothing and returns 0.
        assertEquals(0, resolver.update(ContentUris.withAppendedId(TimeEventsContract.CONTENT_URI, 2), title, null, null));
        row = resolver.query(TimeEventsContract.CONTENT_URI, new String[] { "title" }, null, null, null);
        row.moveToFirst();
        assertEquals("Night", row.getString(0));
        row.close();
        assertEquals("vnd.android.cursor.dir/vnd.rentalio.timeevent", resolver.getType(TimeEventsContract.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.rentalio.timeevent", resolver.getType(uri));

        assertEquals(1, resolver.delete(uri, null, null));
        assertTrue(events().isEmpty());

        // A path the provider does not match makes query and delete throw, and so does an insert
        // on a single-row uri.
        final Uri unknown = Uri.parse("content://com.rentalio.powerschedule.provider.Events/events");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(uri, title));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void olderDatabaseKeepsItsEventsWithScaledTimesAndStatus() {
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("ps_events.db"), null);
        old.execSQL("CREATE TABLE timeEvents (_id INTEGER PRIMARY KEY AUTOINCREMENT,schedule INTEGER,title TEXT,"
                + "actiontype INTEGER,action BLOB,time INTEGER,repeat INTEGER);");
        final RingAction ring = new RingAction(EVENT_TYPE_RINGER, app);
        final ContentValues values = new ContentValues();
        values.put("title", "Old");
        values.put("actiontype", EVENT_TYPE_RINGER);
        values.put("action", ring.toBytes());
        // The older table stores 14:30 as 1430; after the upgrade it reads as 143000, that is
        // times 100 with seconds added.
        values.put("time", 1430);
        values.put("repeat", 2);
        old.insert("timeEvents", null, values);
        old.setVersion(3);
        old.close();

        final List<Event> events = events();
        assertEquals(1, events.size());
        assertEquals("Old", events.get(0).getName());
        assertEquals(143000, events.get(0).getTime());
        // The older table has no status column, and the upgraded row reads status 1.
        assertEquals(1, events.get(0).getStatus());
    }

    @Test
    public void eventAndRingActionSurviveParcelAndBytes() {
        final Event event = new Event(EVENT_TYPE_RINGER, app);
        event.setName("Quiet");
        event.setDayMask(2 | 8);
        event.setId(5);
        event.setTime(223000);
        event.setStatus(2);
        event.getAction().setState(2);
        ((RingAction) event.getAction()).setVolume(3);

        final Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Event back = (Event) Event.CREATOR.createFromParcel(parcel);
        assertEquals("Quiet", back.getName());
        assertEquals(2 | 8, back.getDayMask());
        assertEquals(5, back.getId());
        assertEquals(223000, back.getTime());
        assertEquals(2, back.getStatus());

        // The parcel is rewound and reused for the action alone.
        parcel.setDataPosition(0);
        event.getAction().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The action is read back three ways: inside the parcelled event, from its own parcel, and
        // from the event's bytes.
        final RingAction[] rings = {
            (RingAction) back.getAction(),
            (RingAction) RingAction.CREATOR.createFromParcel(parcel),
            (RingAction) new Event(EVENT_TYPE_RINGER, event.getBytes()).getAction(),
        };
        for (RingAction ring : rings) {
            assertEquals(EVENT_TYPE_RINGER, ring.getType());
            assertEquals(2, ring.getState());
            assertEquals(3, ring.getVolume());
        }
        parcel.recycle();
    }
}
