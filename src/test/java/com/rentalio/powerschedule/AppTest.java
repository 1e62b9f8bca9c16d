package com.rentalio.powerschedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.powerschedule.events.Event;
import com.rentalio.powerschedule.events.EventAction;
import com.rentalio.powerschedule.events.EventActionFactory;
import com.rentalio.powerschedule.events.EventUtils;
import com.rentalio.powerschedule.provider.TimeEventsContract;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts as a user does: the launcher activity opens and its licence dialog is
 * accepted. The helpers start activities as Android does, click, and read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected Activity home;

    @Before
    public void acceptLicence() {
        home = launch();
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Starts the activity that the manifest names as launcher, resolved by the package manager. */
    static Activity launch() {
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return start(info.activityInfo.name, main);
    }

    /** Starts the activity that the given one started last. */
    static Activity next(final Activity from) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent.getComponent().getClassName(), intent);
    }

    private static Activity start(final String name, final Intent intent) {
        try {
            final Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(final View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(final AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The texts of the visible text views under the given view, in layout order. */
    static List<String> texts(final View view) {
        final List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Fills the add screen: the time through its picker, a day toggle, the type and On or Off. */
    static void fill(final Activity add, final String name, final int hour, final int minute, final String dayTag,
            final int type, final boolean on) {
        ((EditText) add.findViewById(R.id.editName)).setText(name);
        click(add.findViewById(R.id.btnChooseTime));
        final TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        if (dayTag != null) {
            click(add.findViewById(R.id.repeatEventBar).findViewWithTag(dayTag));
        }
        ((Spinner) add.findViewById(R.id.spinnerEventType)).setSelection(type);
        idle();
        click(add.findViewById(on ? R.id.rdoEventOn : R.id.rdoEventOff));
    }

    /** Adds an event from the main screen's Add event button, and returns the add screen. */
    static Activity addEvent(final Activity home, final String name, final int hour, final int minute,
            final String dayTag, final int type, final boolean on) {
        click(home.findViewById(R.id.home_btn_event));
        final Activity add = next(home);
        fill(add, name, hour, minute, dayTag, type, on);
        click(add.findViewById(R.id.header_btn_menu));
        return add;
    }

    /** Stores an event through the provider, as the add screen does. */
    Uri insert(final String title, final int time, final int repeat, final int type, final int state) {
        final EventAction action = EventActionFactory.create(type, app);
        action.setState(state);
        final ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("time", time);
        values.put("repeat", repeat);
        values.put("actiontype", type);
        values.put("action", action.toBytes());
        return app.getContentResolver().insert(TimeEventsContract.CONTENT_URI, values);
    }

    /** The stored events, read as the app reads them, in time order. */
    List<Event> events() {
        final Cursor cursor = app.getContentResolver().query(TimeEventsContract.CONTENT_URI,
                TimeEventsContract.PROJECTION, null, null, null);
        final List<Event> events = new ArrayList<Event>();
        while (cursor.moveToNext()) {
            events.add(EventUtils.eventFromCursor(cursor));
        }
        cursor.close();
        return events;
    }
}
