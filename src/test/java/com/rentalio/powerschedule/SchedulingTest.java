/*
 * Drives the scheduling code through Robolectric's shadows. Rows are added with the shared insert
 * helper, and EventsManager.scheduleAlarms arms one RTC_WAKEUP alarm whose pending intent carries
 * an "Event" list of row ids. Firing that alarm, or broadcasting boot completion, makes the app
 * start PowerScheduleService, which runService then runs by hand. Expected trigger times are built
 * by at() from the same local clock, so they match to the millisecond. Each action type is also
 * applied on its own, and the widget is checked through WidgetShadow, which lets a provider-wide
 * update reach the widget made here.
 */
package com.rentalio.powerschedule;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.rentalio.powerschedule.events.EventAction;
import com.rentalio.powerschedule.events.EventActionFactory;
import com.rentalio.powerschedule.events.EventsManager;
import com.rentalio.powerschedule.events.RingAction;
import com.rentalio.powerschedule.provider.TimeEventsContract;
import com.rentalio.powerschedule.service.PowerScheduleService;
import com.rentalio.powerschedule.ui.PowerScheduleWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_AIRPLANE;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_BLUETOOTH;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_POWEROFF;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_REBOOT;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_RINGER;
import static com.rentalio.powerschedule.events.EventActionFactory.EVENT_TYPE_WIFI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weekly alarm, what runs when it fires or the phone boots, the actions, and the widget. */
@Config(shadows = WidgetShadow.class)
public class SchedulingTest extends AppTest {

    /**
     * The shadow records every alarm set or cancelled on the app's AlarmManager and can fire one
     * on demand.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Now, moved that many days on. */
    private static Calendar daysFromNow(final int days) {
        final Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so an offset of 7 from the last days of a
        // month still lands on the right date.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** The day bit of the day that many days from today. */
    private static int day(final int fromToday) {
        // Maps the weekday of the target date to the bit that the insert helper's day mask uses.
        return EventsManager.dayFlag(daysFromNow(fromToday).get(Calendar.DAY_OF_WEEK));
    }

    /** The instant of the given hour on the day that many days from today. */
    private static long at(final int fromToday, final int hour) {
        final Calendar c = daysFromNow(fromToday);
        // Minute, second and millisecond are zeroed so the result can be compared with an alarm's
        // trigger time using equals.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static List<String> idsOf(final ShadowAlarmManager.ScheduledAlarm alarm) {
        // The ids come from the intent saved inside the alarm's PendingIntent, in the order the
        // scheduler put them there.
        return shadowOf(alarm.operation).getSavedIntent().getStringArrayListExtra("Event");
    }

    private static String id(final Uri event) {
        return event.getLastPathSegment();
    }

    /** Runs the service with the intent that the app last started it with. */
    private void runService() {
        // Pops the most recent service start, so each call consumes one start and only sees starts
        // made since the last one.
        final Intent intent = shadowOf(app).getNextStartedService();
        // Builds and starts the service by hand with flags 0 and start id 1, because Robolectric
        // does not run a service that was only requested.
        Robolectric.buildService(PowerScheduleService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void alarmArmsTheNearestEnabledTimeWithAllItsEventsOrIsCancelled() {
        // The rows differ in one way each: a later time, an earlier but disabled time, or an
        // earlier time on a later day, so only the two matching rows should win.
        insert("Later", 100000, day(1), EVENT_TYPE_RINGER, 0);
        final Uri first = insert("First", 90000, day(1), EVENT_TYPE_WIFI, 0);
        final Uri second = insert("Second", 90000, day(1), EVENT_TYPE_BLUETOOTH, 1);
        final Uri disabled = insert("Disabled", 80000, day(1), EVENT_TYPE_WIFI, 1);
        final ContentValues off = new ContentValues();
        off.put("status", 0);
        // Clearing status after the insert turns the earliest same-day row off, so it must be
        // skipped even though its time comes first.
        app.getContentResolver().update(disabled, off, null, null);
        insert("Other day", 70000, day(2), EVENT_TYPE_WIFI, 1);

        EventsManager.scheduleAlarms(app);
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(at(1, 9), alarm.triggerAtTime);
        // Both rows that share the winning time go into one alarm, listed in insertion order.
        assertEquals(Arrays.asList(id(first), id(second)), idsOf(alarm));

        app.getContentResolver().delete(TimeEventsContract.CONTENT_URI, null, null);
        // With no rows left, rescheduling must cancel the alarm rather than leave the old one
        // armed.
        EventsManager.scheduleAlarms(app);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmAppliesItsEventsRearmsForNextWeekAndNotifies() {
        // Both radios start off, so the assertion after the service runs can only pass if the
        // events switched them on.
        wifi().setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        final Uri wifiOn = insert("Wi-Fi", 0, day(0), EVENT_TYPE_WIFI, 1);
        final Uri bluetoothOn = insert("Bluetooth", 0, day(0), EVENT_TYPE_BLUETOOTH, 1);
        EventsManager.scheduleAlarms(app);
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Midnight today has already passed, so the next occurrence on the same weekday falls
        // exactly seven days on.
        assertEquals(at(7, 0), alarm.triggerAtTime);
        assertEquals(Arrays.asList(id(wifiOn), id(bluetoothOn)), idsOf(alarm));

        alarms().fireAlarm(alarm);
        idle();
        // fireAlarm removes the alarm from the shadow's list, so the list stays empty until the
        // service re-arms it.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // idle() delivered the alarm's broadcast, and the app's response started the service; this
        // runs that start.
        runService();
        assertTrue(wifi().isWifiEnabled() && BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(at(7, 0), alarms().peekNextScheduledAlarm().triggerAtTime);
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, so NOTIFY must be sent after everything else the
        // service broadcasts.
        assertEquals("com.rentalio.powerschedule.NOTIFY", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void bootRearmsWithoutApplyingActions() {
        wifi().setWifiEnabled(false);
        insert("Wi-Fi", 90000, day(1), EVENT_TYPE_WIFI, 1);
        // After boot the alarm must be re-armed for tomorrow at 9, while Wi-Fi, which was off,
        // stays off.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        runService();
        assertEquals(at(1, 9), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertFalse(wifi().isWifiEnabled());
    }

    private void apply(final int type, final int state) {
        // The factory returns the base type, so only setState and apply are used here; idle() then
        // runs anything the action posted.
        final EventAction action = EventActionFactory.create(type, app);
        action.setState(state);
        action.apply(app);
        idle();
    }

    @Test
    public void actionsSwitchAirplaneModeWifiBluetoothAndRinger() {
        final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        bluetooth.enable();
        wifi().setWifiEnabled(true);
        // State 0 sets the airplane_mode_on setting to 1 and broadcasts state true, and state 1
        // turns it back to 0.
        apply(EVENT_TYPE_AIRPLANE, 0);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "airplane_mode_on", -1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("state", false));
        // Turning airplane mode on must leave Wi-Fi and Bluetooth on.
        assertTrue(wifi().isWifiEnabled() && bluetooth.isEnabled());
        apply(EVENT_TYPE_AIRPLANE, 1);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "airplane_mode_on", -1));
        sent = shadowOf(app).getBroadcastIntents();
        assertFalse(sent.get(sent.size() - 1).getBooleanExtra("state", true));

        apply(EVENT_TYPE_WIFI, 0);
        apply(EVENT_TYPE_BLUETOOTH, 0);
        assertFalse(wifi().isWifiEnabled() || bluetooth.isEnabled());
        apply(EVENT_TYPE_WIFI, 1);
        apply(EVENT_TYPE_BLUETOOTH, 1);
        assertTrue(wifi().isWifiEnabled() && bluetooth.isEnabled());

        final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Ringer state 0 gives silent and 1 gives vibrate, while state 2 gives normal with the
        // ring-stream volume set below.
        apply(EVENT_TYPE_RINGER, 0);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        apply(EVENT_TYPE_RINGER, 1);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Built directly as a RingAction so that setVolume, which the factory's return type lacks,
        // can be called.
        final RingAction ring = new RingAction(EVENT_TYPE_RINGER, app);
        ring.setState(2);
        ring.setVolume(3);
        ring.apply(app);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void rebootAndPowerOffRunOnlyTheSuStandIn() throws Exception {
        final File log = new File(System.getenv("SU_LOG"));
        // Deleting the log first means the count below counts only lines written by this test.
        log.delete();
        apply(EVENT_TYPE_REBOOT, 1);
        apply(EVENT_TYPE_POWEROFF, 1);
        // The commands may finish after apply returns, so the log is polled every 10 ms, for at
        // most 500 tries or about 5 seconds, until two lines appear.
        for (int i = 0; i < 500 && lines(log).size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, lines(log).size());
        // containsAll accepts either order, as the two commands can finish in any order.
        assertTrue(lines(log).containsAll(Arrays.asList("-c reboot", "-c reboot -p")));
    }

    private static List<String> lines(final File file) throws Exception {
        // A missing file reads as no lines, so polling before the first write does not throw.
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Arrays.<String>asList();
    }

    @Test
    public void widgetShowsWhetherTheSchedulerIsActiveAndTapUpdatesIt() {
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget runs its provider once, which without any rows shows Disabled.
        final int widget = widgets.createWidget(PowerScheduleWidget.class, R.layout.widget_main);
        final View view = widgets.getViewFor(widget);
        assertEquals("Disabled", ((TextView) view.findViewById(R.id.update)).getText().toString());

        insert("Wi-Fi", 90000, day(1), EVENT_TYPE_WIFI, 1);
        click(view.findViewById(R.id.imgStatus));
        // The view is fetched again because the update set after the tap replaces the view fetched
        // earlier.
        assertEquals("Enabled", ((TextView) widgets.getViewFor(widget).findViewById(R.id.update)).getText().toString());
    }
}
