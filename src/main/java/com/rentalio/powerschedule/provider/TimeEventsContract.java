/*
 * Names the provider's columns and URIs. CONTENT_URI addresses the whole timeEvents table, and
 * inserts return it with a row id appended.
 */
package com.rentalio.powerschedule.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TimeEventsContract implements BaseColumns {

    /**
     * Rows are read by column name, so this order may change; EventsProvider also builds its
     * projection map from it.
     */
    public static final String[] PROJECTION = {
        _ID,
        "schedule",
        "title",
        "actiontype",
        "action",
        "repeat",
        "time",
        "status"
    };

    /* URIs */
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentalio.powerschedule.provider.Events/events/time");
    public static final Uri CONTENT_URI_SLASH = Uri.parse("content://com.rentalio.powerschedule.provider.Events/events/time/");
    public static final Uri CONTENT_URI_ID_PATTERN = Uri.parse("content://com.rentalio.powerschedule.provider.Events/events/time//#");
}
