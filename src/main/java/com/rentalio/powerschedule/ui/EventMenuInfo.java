package com.rentalio.powerschedule.ui;

import android.view.ContextMenu;

/**
 * Context-menu info of one row of the events list: the event's row id, its list position and its
 * title.
 */
final class EventMenuInfo implements ContextMenu.ContextMenuInfo {

    private final long id;
    private final int position;
    private final String title;

    EventMenuInfo(final long id, final int position, final String title) {
        this.id = id;
        this.position = position;
        this.title = title;
    }

    long getId() {
        return id;
    }

    int getPosition() {
        return position;
    }

    String getTitle() {
        return title;
    }
}
