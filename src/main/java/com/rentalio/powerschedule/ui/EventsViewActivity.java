/*
 * Lists the scheduled events from the events content provider and keeps a footer showing remaining
 * events and points. onCreate wires the header, footer and list, and points the intent's data at
 * CONTENT_URI. onResume starts an asynchronous query on that URI through EventsQueryHandler. The
 * context menu opens an entry through EventListAdapter for editing, or deletes its row and queries
 * again. Point updates arrive through a(int), which stores them in AppSettings and posts refresher
 * to the handler so the footer is redrawn on the UI thread.
 */
package com.rentalio.powerschedule.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.provider.TimeEventsContract;
import com.tapjoy.w;

/**
 * EventsViewActivity displays the scheduled events in a list. The events
 * are loaded with an asynchronous query.
 */

public final class EventsViewActivity extends Activity implements OnClickListener, w {

    ListView listView; // the list of events

    /**
     * Used to refresh the footer on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Built with this activity and posted by a(int) on each points update.
     */
    final Runnable refresher = new EventsCountUpdater(this);

    /**
     * Runs the events query off the UI thread.
     */
    private EventsQueryHandler queryHandler;
    /**
     * The context menu also uses it to open the entry at a list position for editing.
     */
    EventListAdapter adapter;

    TextView footerTitle;

    /**
     * Shows the remaining events and the points in the footer.
     */
    static void updateFooter(final EventsViewActivity activity, final int points) {
        // The points value first goes to updateRemainingEvents. The remaining count and total
        // points are then read back and filled into the footer format string, in that order.
        AppSettings.updateRemainingEvents(points);
        final int remaining = AppSettings.getRemainingEvents();
        final int total = AppSettings.getPoints();
        final String text = String.format(activity.getString(R.string.events_view_footer),
                Integer.valueOf(remaining), Integer.valueOf(total));
        activity.footerTitle.setText(text);
    }

    @Override
    public final void a(final int points) {
        // Points are stored before the post, so the posted work sees the new value. The handler
        // was created with the activity on the main thread, so it runs that work there.
        AppSettings.setPoints(points);
        handler.post(refresher);
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.header_btn_menu:
                // When no events remain, the get-points dialog replaces the add screen. The home
                // screen applies the same check.
                if (AppSettings.getRemainingEvents() > 0) {
                    startActivity(new Intent(this, AddEventActivity.class));
                } else {
                    AppSettings.showGetPointsDialog(this);
                }
                break;
            case R.id.header_title:
                finish();
                break;
            case R.id.footer_title:
                AppSettings.requireInternetOrShowDialog(this);
                break;
            case R.id.footer_btn_menu:
                AppSettings.showPointsFaqDialog(this);
                break;
        }
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item) {

        boolean result = false;
        EventMenuInfo eventMenuInfo;

        try {
            // Menu info that is not an EventMenuInfo means the item did not come from an event
            // row, so false is returned with nothing handled.
            eventMenuInfo = (EventMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            return result;  
        }

        // The intent data is CONTENT_URI, set in onCreate, so this is the single-row URI for the
        // chosen event id.
        final Uri eventUri = ContentUris.withAppendedId(getIntent().getData(), eventMenuInfo.getId());

        switch (item.getItemId()) {
            case R.id.context_edit:
                adapter.openEvent(eventMenuInfo.getPosition()); // open the event for editing
                result = true;
                break;
            case R.id.context_delete:
                getContentResolver().delete(eventUri, null, null); // delete the event from the content provider
                // After the delete, the list is queried again with the same projection and time
                // order as onResume, so the removed row disappears from the list.
                queryHandler.startQuery(0, null, getIntent().getData(), TimeEventsContract.PROJECTION, null, null, "time ASC");
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
        }
 
        return result;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_events);
        
        AppSettings.getInstance(this.getApplicationContext(), true);

        final TextView headerTitle = (TextView) this.findViewById(R.id.header_title);
        headerTitle.setText(R.string.events_header_title);
        headerTitle.setOnClickListener(this);
        final Button headerMenu = (Button) this.findViewById(R.id.header_btn_menu);
        headerMenu.setOnClickListener(this);
        headerMenu.setText(R.string.events_view_add_event);
        
        final Button footerMenu = (Button) this.findViewById(R.id.footer_btn_menu);
        footerMenu.setVisibility(View.VISIBLE);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 4 dp to pixels for the screen density, truncating the result. At density 2.0
        // this gives 8 px.
        final int w4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, dm);
        footerMenu.setWidth(w4dp);

        footerMenu.setText("?");
        footerMenu.setOnClickListener(this);

        footerTitle = (TextView) this.findViewById(R.id.footer_title);
        footerTitle.setOnClickListener(this);

        listView = (ListView) this.findViewById(R.id.lstViewEvents);
        listView.setOnCreateContextMenuListener(this);

        queryHandler = new EventsQueryHandler(this, this);
        adapter = new EventListAdapter(this);

        // onResume and the context delete read getIntent().getData() as the events URI, and
        // onCreate always runs before both.
        getIntent().setData(TimeEventsContract.CONTENT_URI);

    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {

        EventMenuInfo info;

        // The menu is inflated only for EventMenuInfo entries. Null or any other info leaves it
        // empty.
        if (menuInfo != null) {
            try {

                info = (EventMenuInfo) menuInfo;

                final MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.menu_list_context, menu);
                menu.setHeaderTitle(info.getTitle());

            } catch (ClassCastException e) {
                // not an event entry
            }
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Querying on every resume picks up events added or edited in other screens. "time ASC"
        // orders the rows by stored time.
        queryHandler.startQuery(0, null, getIntent().getData(), TimeEventsContract.PROJECTION, null, null, "time ASC");
        com.tapjoy.e.a();
        com.tapjoy.e.a(this);
        
    }
    
}
