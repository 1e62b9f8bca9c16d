/*
 * Drives the events screens as a user would and checks the stored rows, toasts, dialogs and footer
 * that follow. Some tests store events through the provider directly, which does not count toward
 * the added events, while others go through the add screen, which does. The helpers open the list
 * from the main screen, pick context-menu items from a row's menu button and read the footer text,
 * so each test follows the same path of clicks into the activities.
 */
package com.rentalio.powerschedule;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.rentalio.powerschedule.events.Event;
import com.rentalio.powerschedule.events.EventsManager;
import com.rentalio.powerschedule.events.RingAction;
import com.rentalio.powerschedule.ui.AddEventActivity;
import com.rentalio.powerschedule.ui.AppSettings;
import com.rentalio.powerschedule.ui.EventsViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_AIRPLANE;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_BLUETOOTH;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_DATA;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_REBOOT;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_RINGER;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding, listing, editing and deleting events, and the gate on how many may be added. */
public class EventsTest extends AppTest {

    /**
     * The day toggles are found by tag; toggling this one alone stores a day mask of 2, as the
     * first test checks.
     */
    private static final String MONDAY = "2";

    /** Opens the events list from the main screen, checking how many rows its query shows. */
    private EventsViewActivity openList(final int rows) {
        click(home.findViewById(R.id.home_btn_schedule));
        final EventsViewActivity list = (EventsViewActivity) next(home);
        // Checks the row count at once, so the query result must already be bound when the list is
        // started.
        rows(list, rows);
        return list;
    }

    private static ListView rows(final Activity list, final int rows) {
        final ListView view = (ListView) list.findViewById(R.id.lstViewEvents);
        // Counts the child views laid out, which equals the stored rows only while all of them fit
        // on screen.
        assertEquals(rows, view.getChildCount());
        return view;
    }

    private EventsViewActivity listOfMorningAndEvening() {
        // Times are stored as hours, minutes and seconds in one number: 80000 is 8:00:00 and
        // 200000 is 20:00:00.
        insert("Morning", 80000, 2, EVENT_TYPE_WIFI, 1);
        insert("Evening", 200000, 2, EVENT_TYPE_BLUETOOTH, 0);
        return openList(2);
    }

    /** Picks an item of a row's context menu, opened by the row's menu button. */
    private static void contextMenu(final Activity list, final int row, final int item) {
        click(((ListView) list.findViewById(R.id.lstViewEvents)).getChildAt(row).findViewById(R.id.rowMenu));
        // The context menu appears as a dialog whose list items are picked by index; item 0 edits
        // and item 1 deletes.
        shadowOf(latestDialog().getListView()).performItemClick(item);
        idle();
    }

    private static String footer(final Activity list) {
        return ((TextView) list.findViewById(R.id.footer_title)).getText().toString();
    }

    @Test
    public void addEventStoresCountsArmsAndCloses() {
        // An empty name is saved as Event, and 22:30 is stored as 223000.
        final Activity add = addEvent(home, "", 22, 30, MONDAY, EVENT_TYPE_WIFI, false);
        final List<Event> stored = events();
        assertEquals(1, stored.size());
        final Event event = stored.get(0);
        assertEquals("Event", event.getName());
        assertEquals(223000, event.getTime());
        assertEquals(2, event.getDayMask());
        assertEquals(EVENT_TYPE_WIFI, event.getType());
        assertEquals(0, event.getAction().getState());
        assertEquals("Event added", ShadowToast.getTextOfLatestToast());
        // 3 free events plus 0 points, less the 1 just added, leaves 2.
        assertEquals(2, AppSettings.getRemainingEvents());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
        assertTrue(add.isFinishing());

        click(home.findViewById(R.id.home_btn_event));
        final Activity left = next(home);
        fill(left, "Not saved", 7, 0, MONDAY, EVENT_TYPE_BLUETOOTH, true);
        // Tapping the header title leaves the add screen without saving, so only the first event
        // stays stored.
        click(left.findViewById(R.id.header_title));
        assertTrue(left.isFinishing());
        assertEquals(1, events().size());
    }

    @Test
    public void doneShowsTheErrorDialogForNoDaysSameTypeAndMergeablePair() {
        insert("Plane", 80000, 2, EVENT_TYPE_AIRPLANE, 0);
        click(home.findViewById(R.id.home_btn_event));
        final Activity add = next(home);
        // Passing no day tag leaves every day toggle off, which gives the first error.
        fill(add, "Data", 8, 0, null, EVENT_TYPE_AIRPLANE, true);
        final View done = add.findViewById(R.id.header_btn_menu);
        click(done);
        assertEquals("Please correct the following:\n- choose at least one day", message(latestDialog()));

        click(add.findViewById(R.id.repeatEventBar).findViewWithTag(MONDAY));
        click(done);
        assertTrue(message(latestDialog()).endsWith("an event of the same type is already set at this time and day"));

        // A null day tag skips the toggle click, so Monday stays on and only the type changes from
        // airplane to data.
        fill(add, "Data", 8, 0, null, EVENT_TYPE_DATA, true);
        click(done);
        assertTrue(message(latestDialog()).endsWith("another event at this time and day conflicts with this one"));
        // None of the three errors closes the screen or stores anything.
        assertFalse(add.isFinishing());
        assertEquals(1, events().size());
    }

    @Test
    public void typePanelsFollowTheSpinnerAndTheRingerKeepsModeAndVolume() {
        click(home.findViewById(R.id.home_btn_event));
        final Activity add = next(home);
        final ViewFlipper panels = (ViewFlipper) add.findViewById(R.id.flipperEventType);
        fill(add, "Reboot", 3, 0, MONDAY, EVENT_TYPE_REBOOT, true);
        // The flipper shows the panel of the type chosen in the spinner.
        assertEquals("Reboots the phone (needs root)", texts(panels.getCurrentView()).get(0));
        fill(add, "Quiet", 22, 0, null, EVENT_TYPE_RINGER, false);
        assertEquals(add.findViewById(R.id.flipper_view_ringer_event), panels.getCurrentView());
        // Normal ringing is stored as state 2 and the seek bar's progress as the volume.
        click(add.findViewById(R.id.rdoRingNormal));
        ((SeekBar) add.findViewById(R.id.seekRingVolume)).setProgress(2);
        click(add.findViewById(R.id.header_btn_menu));

        final RingAction ring = (RingAction) events().get(0).getAction();
        assertEquals(2, ring.getState());
        assertEquals(2, ring.getVolume());
    }

    @Test
    public void findConflictPassesOtherDaysOtherStatesAndTheEditedRowItself() {
        // The provider's insert returns the row's uri, whose last segment is its id.
        final long id = Long.parseLong(insert("Plane", 80000, 2, EVENT_TYPE_AIRPLANE, 0).getLastPathSegment());
        final Event data = new Event(EVENT_TYPE_DATA, app);
        data.setTime(80000);
        data.setDayMask(4);
        data.getAction().setState(1);
        // Mask 4 shares no day with the stored mask 2, so nothing clashes.
        assertEquals(0, EventsManager.findConflict(app, data));
        data.setDayMask(2 | 4);
        // With a shared day and data turned on, the stored airplane event clashes with result 2;
        // with data off, 0.
        assertEquals(2, EventsManager.findConflict(app, data));
        data.getAction().setState(0);
        assertEquals(0, EventsManager.findConflict(app, data));

        final Event plane = new Event(EVENT_TYPE_AIRPLANE, app);
        plane.setTime(80000);
        plane.setDayMask(2);
        // The same type at the same time and day gives 1, unless the row compared is the edited
        // event itself, which its id excludes.
        assertEquals(1, EventsManager.findConflict(app, plane));
        plane.setId((int) id);
        assertEquals(0, EventsManager.findConflict(app, plane));
    }

    @Test
    public void listShowsEventsFooterPointsFaqAndConnectionCheck() {
        insert("Morning", 80000, 2 | 4, EVENT_TYPE_WIFI, 1);
        final EventsViewActivity list = openList(1);
        final View row = ((ListView) list.findViewById(R.id.lstViewEvents)).getChildAt(0);
        // The row reads title, formatted time, the menu button's label, then type name and action
        // description.
        assertEquals(Arrays.asList("Morning", "8:00 AM", "Menu", "Wi-Fi: On"), texts(row).subList(0, 4));
        final ToggleButton monday = (ToggleButton) row.findViewWithTag(MONDAY);
        final ToggleButton sunday = (ToggleButton) row.findViewWithTag("1");
        // The day toggles only show the mask and cannot be changed from the list.
        assertTrue(monday.isChecked() && !sunday.isChecked() && !monday.isEnabled());
        // Events stored through the provider are not counted, so all 3 free events are left.
        assertEquals("Events left: 3, points: 0", footer(list));

        click(list.findViewById(R.id.footer_btn_menu));
        assertTrue(message(latestDialog()).startsWith("You can add a few events for free."));
        // With no active network, the footer title's tap ends in the no-connection dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(list.findViewById(R.id.footer_title));
        assertEquals("Points need an internet connection.", message(latestDialog()));

        click(list.findViewById(R.id.header_btn_menu));
        assertEquals(AddEventActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editFillsTheAddScreenAndUpdatesOnlyThatRow() {
        final EventsViewActivity list = listOfMorningAndEvening();
        contextMenu(list, 0, 0);
        // The edit intent carries only parcelled data, no file descriptors.
        assertFalse(shadowOf(list).peekNextStartedActivity().hasFileDescriptors());
        final Activity edit = next(list);
        assertEquals("Edit event", ((TextView) edit.findViewById(R.id.header_title)).getText().toString());
        final EditText name = (EditText) edit.findViewById(R.id.editName);
        assertEquals("Morning", name.getText().toString());

        name.setText("Late");
        click(edit.findViewById(R.id.header_btn_menu));
        assertEquals("Event updated", ShadowToast.getTextOfLatestToast());
        final List<Event> stored = events();
        assertEquals(2, stored.size());
        // The list stays in time order, and the other row keeps its name.
        assertEquals("Evening", stored.get(1).getName());
        final Event edited = stored.get(0);
        assertEquals("Late", edited.getName());
        assertEquals(EVENT_TYPE_WIFI, edited.getType());
    }

    @Test
    public void deleteRemovesTheRowAndRequeriesTheList() {
        final EventsViewActivity list = listOfMorningAndEvening();
        contextMenu(list, 0, 1);
        final List<Event> stored = events();
        assertEquals(1, stored.size());
        assertEquals("Evening", stored.get(0).getName());
        // The list reads the remaining row from a new query after the delete.
        assertEquals("Evening", texts(rows(list, 1).getChildAt(0)).get(0));
    }

    @Test
    public void usedUpAllowanceShowsGetPointsDialogUntilPointsArrive() {
        // Three adds use all the free events with no points.
        for (int hour = 1; hour <= 3; hour++) {
            addEvent(home, "", hour, 0, MONDAY, EVENT_TYPE_WIFI, true);
        }
        click(home.findViewById(R.id.home_btn_event));
        // With none left, the Add button starts nothing and shows the get-points dialog.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("You have used all your events. Earn points to unlock more events.", message(latestDialog()));

        final EventsViewActivity list = openList(3);
        click(list.findViewById(R.id.header_btn_menu));
        assertNull(shadowOf(list).getNextStartedActivity());

        list.a(10);
        idle();
        // 3 free plus 10 points over 10 per event, less the 3 added, gives 1.
        assertEquals("Events left: 1, points: 10", footer(list));
        click(list.findViewById(R.id.header_btn_menu));
        assertNotNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void pointsServiceReportsOnResumeAndTheFooterUpdatesOnTheUiThread() throws InterruptedException {
        final EventsViewActivity list = openList(0);
        assertEquals("Events left: 3, points: 0", footer(list));

        // Runs the call on another thread, as a points service would.
        final Thread service = new Thread(new Runnable() {
            @Override
            public void run() {
                list.a(20);
            }
        });
        service.start();
        service.join();
        // The footer stays unchanged until the main looper runs its queued work.
        assertEquals("Events left: 3, points: 0", footer(list));
        idle();
        // 3 free plus 20 over 10, less 0 added, gives 5.
        assertEquals("Events left: 5, points: 20", footer(list));
    }

    @Test
    public void rateDialogShowsOnceAndTheAddScreenClosesAfterIt() {
        // The first add finishes the screen at once because fewer than 2 events have been added.
        assertTrue(addEvent(home, "", 1, 0, MONDAY, EVENT_TYPE_WIFI, true).isFinishing());
        final Activity second = addEvent(home, "", 2, 0, MONDAY, EVENT_TYPE_WIFI, true);
        // At the second added event the rate dialog shows and the screen waits for the answer.
        assertFalse(second.isFinishing());
        assertEquals("Please take a moment to rate it.", message(latestDialog()));
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        final Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals("market://details?id=com.rentalio.powerschedule", store.getDataString());
        assertTrue(second.isFinishing());

        // The rate dialog is shown only once, so the third add closes at once.
        assertTrue(addEvent(home, "", 3, 0, MONDAY, EVENT_TYPE_WIFI, true).isFinishing());
    }
}
