package com.rentalio.powerschedule.ui;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

/**
 * Runs the events query off the UI thread and hands the result to the events list.
 */
final class EventsQueryHandler extends AsyncQueryHandler {

    private final EventsViewActivity activity;

    EventsQueryHandler(final Context context, final EventsViewActivity activity) {
        super(context.getContentResolver());
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
        activity.adapter.changeCursor(cursor);
        if (activity.listView.getAdapter() != activity.adapter) {
            activity.listView.setAdapter(activity.adapter);
        }
    }
}
