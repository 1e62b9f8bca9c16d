/*
 * Binds each row of the events cursor to a list item and lets each row's menu button open the
 * context menu for that event. The adapter starts with no cursor and shows rows only once
 * EventsQueryHandler hands it one through changeCursor. bindView reads the row into an Event,
 * fills the title, time, action and day bar, and attaches an EventMenuInfo so the activity, as
 * context-menu listener, knows which event was picked. openEvent reads a row from the same cursor
 * to send its event to the add screen.
 */
package com.rentalio.powerschedule.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.events.Event;
import com.rentalio.powerschedule.events.EventActionFactory;
import com.rentalio.powerschedule.events.EventUtils;
import com.rentalio.powerschedule.ui.widget.ContextMenuButton;
import com.rentalio.powerschedule.ui.widget.RepeatEventBar;

/**
 * Shows one stored event a row. Each row's menu button opens the context menu for that event.
 */
final class EventListAdapter extends CursorAdapter implements View.OnClickListener {

    private final EventsViewActivity activity;

    EventListAdapter(final EventsViewActivity activity) {
        // No cursor yet and no automatic requery, so the list stays empty until a query result
        // arrives and changes only when a new cursor is set.
        super(activity, null, false);
        this.activity = activity;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        // attachToRoot is false because the list view adds the row itself; the parent is passed
        // only so the layout's parameters apply.
        return LayoutInflater.from(context).inflate(R.layout.list_item_event, parent, false);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // CursorAdapter has already moved the cursor to this row, so the Event is read from the
        // current position.
        final Event event = EventUtils.eventFromCursor(cursor);
        ((TextView) view.findViewById(R.id.rowTitle)).setText(event.getName());
        ((TextView) view.findViewById(R.id.rowTime)).setText(EventUtils.formatTime(context, event.getHour(),
                event.getMinute()));
        ((TextView) view.findViewById(R.id.rowAction)).setText(EventActionFactory.getEventTypeName(context,
                event.getType()) + ": " + event.getAction().getDescription(context));
        ((RepeatEventBar) view.findViewById(R.id.rowDays)).setDayMask(event.getDayMask());

        final ContextMenuButton menu = (ContextMenuButton) view.findViewById(R.id.rowMenu);
        // Rows are recycled, so the menu info is replaced on every bind to keep the id and
        // position of the row now shown.
        menu.setContextMenuInfo(new EventMenuInfo(event.getId(), cursor.getPosition(), event.getName()));
        menu.setOnCreateContextMenuListener(activity);
        // A plain tap on the button opens the context menu, not only a long press.
        menu.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        v.showContextMenu();
    }

    /**
     * Opens the event at the given row in the add screen, which then edits it.
     */
    void openEvent(final int position) {
        final Cursor cursor = getCursor();
        cursor.moveToPosition(position);
        final Intent intent = new Intent(activity, AddEventActivity.class);
        // The event travels as a parcelled extra under the key Event; the tests show the add
        // screen then titles itself Edit event.
        intent.putExtra("Event", EventUtils.eventFromCursor(cursor));
        activity.startActivity(intent);
    }
}
