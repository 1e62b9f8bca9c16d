/*
 * Lets the user build or change one scheduled event and write it to the events content provider.
 * onCreate takes an Event from the launching intent for editing, or makes a default airplane event
 * for adding, then fills the name field, time label, repeat bar, type spinner, type panel and
 * On/Off radio from it. The listener callbacks keep that Event in step with the widgets: the
 * spinner swaps its action, the radio sets the action state, the time picker sets the packed time
 * and the name field sets the name. The header done button validates, updates or inserts the row,
 * reschedules alarms and then finishes unless a rate dialog is shown.
 */
package com.rentalio.powerschedule.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.events.Event;
import com.rentalio.powerschedule.events.EventAction;
import com.rentalio.powerschedule.events.EventActionFactory;
import com.rentalio.powerschedule.events.EventUtils;
import com.rentalio.powerschedule.events.EventsManager;
import com.rentalio.powerschedule.events.RingAction;
import com.rentalio.powerschedule.provider.TimeEventsContract;
import com.rentalio.powerschedule.ui.widget.RepeatEventBar;
import com.rentalio.powerschedule.ui.widget.RingProfileEventLayout;

/**
 * AddEventActivity provides UI for adding a new event or editing an existing
 * one.
 */
public final class AddEventActivity extends Activity implements OnTimeSetListener, OnCancelListener,
        TextWatcher, OnClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    private EditText editName = null; // The name of the event
    private TextView timeText = null; // The time when it starts
    private RepeatEventBar repeatBar = null; // Shows the days of the week when
                                             // it fires
    private Spinner eventTypeSpinner = null; // Allows choosing an action for
                                             // the event
    private ViewFlipper typeFlipper = null; // Shows the preference panel
                                            // associated with an action
    private RingProfileEventLayout ringLayout = null; // Specific layout used
                                                      // when choosing a ring
                                                      // profile
    private RadioGroup eventRadioGroup = null; // Used to choose the STATE of
                                               // the action

    private Event event = null; // The event to be added
    /**
     * Set in onCreate when the intent carries an Event. onClick then updates that event's row by
     * id instead of inserting a new one.
     */
    private boolean editing = false; // Flag telling if adding or editing

    /**
     * Shows the proper panel, based on the type. The panel is the area that
     * shows various settings for the currently selected event.
     * 
     * @param type
     */
    private void showTypePanel(final int type) {
        // Maps the action type, which is also the spinner position, to a flipper child. The
        // airplane, Wi-Fi, Bluetooth and data types share child 0. The ringer type shows the ring
        // profile panel and needs the event's action to be a RingAction. Reboot and power off show
        // children 2 and 3. Any other value leaves the panel as it is.
        switch (type) {

            case EventActionFactory.EVENT_TYPE_AIRPLANE:
            case EventActionFactory.EVENT_TYPE_WIFI:
            case EventActionFactory.EVENT_TYPE_BLUETOOTH:
            case EventActionFactory.EVENT_TYPE_DATA:
                typeFlipper.setDisplayedChild(0);
                break;
            case EventActionFactory.EVENT_TYPE_RINGER:
                ringLayout.setRingAction((RingAction) event.getAction());
                typeFlipper.setDisplayedChild(1);
                break;

            case EventActionFactory.EVENT_TYPE_REBOOT:
                typeFlipper.setDisplayedChild(2);
                break;

            case EventActionFactory.EVENT_TYPE_POWEROFF:
                typeFlipper.setDisplayedChild(3);
                break;
        }
    }

    /**
     * Validates the event. If the event has no sets of days when it starts or
     * no action set, then it is considered invalid. It also checks to see if
     * there are any other conflicting events, and then generates an error
     * message with all the problems listed.
     * 
     * @return false if it has errors
     */
    private boolean validateEvent() {

        // valid starts true and each failed check clears it. error collects a heading plus one
        // message per failed check, so several problems appear together in one dialog.
        boolean valid = true;
        final StringBuilder error = new StringBuilder();
        final Resources r = getResources();
        if (event.getType() == EventActionFactory.EVENT_TYPE_REBOOT) {
            EventUtils.isRooted();
        }

        error.append(r.getString(R.string.add_event_error_message));

        // A day mask of 0 means no weekday bit is set in the repeat bar.
        if (repeatBar.getDayMask() == 0) {
            error.append(r.getString(R.string.add_event_no_days_set));
            valid = false;
        }

        if (event == null) {
            error.append(r.getString(R.string.add_event_no_action_set));
            valid = false;
        }

        // Going by the messages chosen below, 1 means an event of the same type exists and 2 means
        // events conflict. Any other value adds no error.
        final int conflict = EventsManager.findConflict(this, event);
        switch (conflict) {
            case 1:
                error.append(r.getString(R.string.add_event_same_type_exists));
                valid = false;
                break;
            case 2:
                error.append(r.getString(R.string.add_event_conflicting_events));
                valid = false;
                break;
        }
        
        // The dialog is only shown here. Callers read the returned flag and keep the screen open
        // when it is false.
        if (!valid) {
            final AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
            errorDialog.setMessage(error).setTitle(R.string.add_event_error_title);
            errorDialog.show();
        }

        return valid;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // ignore
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // ignore
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // ignore
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {

        // Only the two radio ids change the state. The state goes into whatever action the event
        // holds at that moment, so after a type change it lands on the new action.
        switch (checkedId) {
            case R.id.rdoEventOn:
                event.getAction().setState(EventAction.STATE_ON);
                break;
            case R.id.rdoEventOff:
                event.getAction().setState(EventAction.STATE_OFF);
                break;
        }
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnChooseTime:
                // onCreateDialog builds dialog 0 as a time picker seeded from the event's packed
                // time.
                showDialog(0);
                break;
            case R.id.header_btn_menu:
                // ok records whether validation and the provider write both succeeded. On failure
                // the method returns, so the screen stays open for the user to correct the event.
                boolean ok = true;
                if (editing) {
                    if (validateEvent()) {
                        final ContentValues values = new ContentValues();

                        final String eventName = editName.getText().toString();
                        // An empty name is stored as the default title string instead of an empty
                        // title.
                        if (eventName.length() > 0) {
                            values.put("title", eventName);
                        } else { // no name entered
                            values.put("title", this.getString(R.string.add_event_default));
                        }
                        values.put("time", event.getTime());
                        values.put("repeat", repeatBar.getDayMask());
                        values.put("actiontype", event.getType());
                        values.put("action", event.getBytes());

                        // The update targets CONTENT_URI with the event id appended, so it touches
                        // at most that row. Any count other than 1, including 0, counts as
                        // failure.
                        final Uri eventUri = ContentUris.withAppendedId(TimeEventsContract.CONTENT_URI, event.getId());
                        final int updated = getContentResolver().update(eventUri, values, null, null);

                        if (updated != 1) {
                            ok = false;
                        }
                    } else {
                        ok = false;
                    }
                    
                    if (ok) {
                        Toast.makeText(this, R.string.add_event_event_updated, Toast.LENGTH_SHORT).show();
                        // Alarms are rescheduled only after the row was written successfully.
                        EventsManager.scheduleAlarms(this);
                        // If the rate-or-like dialog is shown, the method returns and the activity
                        // stays under it. Otherwise control leaves this case without a break, and
                        // finish() in the header_title case closes the screen.
                        if (AppSettings.showRateOrLikeDialog(this)) {
                            return;
                        }
                    } else {
                        return;
                    }
                    
                } else {

                    if (validateEvent()) {
                        final ContentResolver resolver = getContentResolver();
                        // A null resolver is handled the same way as a failed insert.
                        if (resolver == null) {
                            ok = false;
                        } else {
                            final ContentValues values = new ContentValues();

                            final String eventName = editName.getText().toString();
                            if (eventName.length() > 0) {
                                values.put("title", eventName);
                            } else { // no name entered
                                values.put("title", this.getString(R.string.add_event_default));
                            }
                            values.put("time", event.getTime());
                            values.put("repeat", event.getDayMask());
                            values.put("actiontype", event.getType());
                            values.put("action", event.getBytes());

                            // insert returns null when no row was created, which keeps the screen
                            // open.
                            if (resolver.insert(TimeEventsContract.CONTENT_URI, values) == null) {
                                ok = false;
                            }

                        }
                    } else {
                        ok = false;
                    }

                    if (ok) {
                        // AppSettings is obtained before incrementEvents counts the new event. The
                        // editing path leaves this count unchanged.
                        AppSettings.getInstance(getApplicationContext(), true);
                        AppSettings.incrementEvents();
                        Toast.makeText(this, R.string.add_event_event_added, Toast.LENGTH_SHORT).show();
                        EventsManager.scheduleAlarms(this);
                        if (AppSettings.showRateOrLikeDialog(this)) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            // Reached by a tap on the header title, and also by a successful save that showed no
            // dialog, because the case above has no break.
            case R.id.header_title:
                finish();
                break;
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_event);

        // A parcelable Event under the key "Event" puts the screen in edit mode. Without it the
        // field is null and a default event is made below.
        this.event = this.getIntent().getParcelableExtra("Event");

        editName = (EditText) this.findViewById(R.id.editName);
        timeText = (TextView) this.findViewById(R.id.txtEventTime);
        repeatBar = (RepeatEventBar) this.findViewById(R.id.repeatEventBar);
        eventTypeSpinner = (Spinner) this.findViewById(R.id.spinnerEventType);
        typeFlipper = (ViewFlipper) this.findViewById(R.id.flipperEventType);
        ringLayout = (RingProfileEventLayout) this.findViewById(R.id.flipper_view_ringer_event);
        eventRadioGroup = (RadioGroup) this.findViewById(R.id.rdoChooseEvent);

        final Button timeButton = (Button) this.findViewById(R.id.btnChooseTime);
        timeButton.setOnClickListener(this);

        final Button headerMenu = (Button) findViewById(R.id.header_btn_menu);
        headerMenu.setText(R.string.add_event_done);
        headerMenu.setOnClickListener(this);

        final TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setOnClickListener(this);

        if (event != null) {
            editing = true;
            headerTitle.setText(R.string.edit_event_header_title);
        } else {
            // New events start with the airplane type, and the spinner is then set to that type's
            // position below.
            event = new Event(EventActionFactory.EVENT_TYPE_AIRPLANE, this);
            headerTitle.setText(R.string.add_event_header_title);
        }

        eventRadioGroup.setOnCheckedChangeListener(this);

        editName.addTextChangedListener(this);

        timeText.setText(EventUtils.formatTime(this, event.getHour(), event.getMinute()));

        repeatBar.setEvent(event);

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.event_types_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        eventTypeSpinner.setAdapter(adapter);

        eventTypeSpinner.setOnItemSelectedListener(this);
        // Spinner positions equal the action type constants, so the type selects its own entry.
        // The onItemSelected call this triggers sees pos equal to the type and keeps the loaded
        // action.
        eventTypeSpinner.setSelection(event.getType()); // select the
                                                                 // event's
                                                                 // type

        showTypePanel(event.getType());

        // The On/Off radio applies to every type except the ringer, which has its own panel. A
        // state other than STATE_OFF or STATE_ON leaves the radio unchecked.
        switch (event.getType()) {

            case EventActionFactory.EVENT_TYPE_AIRPLANE:
            case EventActionFactory.EVENT_TYPE_WIFI:
            case EventActionFactory.EVENT_TYPE_BLUETOOTH:
            case EventActionFactory.EVENT_TYPE_DATA:
            case EventActionFactory.EVENT_TYPE_REBOOT:
            case EventActionFactory.EVENT_TYPE_POWEROFF:

                switch (event.getAction().getState()) {
                    case EventAction.STATE_OFF:
                        eventRadioGroup.check(R.id.rdoEventOff);
                        break;

                    case EventAction.STATE_ON:
                        eventRadioGroup.check(R.id.rdoEventOn);
                        break;
                }
                break;
        }

    }

    @Override
    protected final Dialog onCreateDialog(final int id) {
        // Time is packed as hour*10000 + minute*100. For 143000, hour is 143000/10000 = 14 and
        // minute is (143000/100)%100 = 1430%100 = 30. The id is never checked, so every requested
        // id gets this picker.
        final int time = event.getTime();
        final int hour = time / 10000;
        final int minute = (time / 100) % 100;

        final TimePickerDialog tpd = new TimePickerDialog(this, this, hour, minute, DateFormat.is24HourFormat(this));

        tpd.setTitle(R.string.add_event_time);
        tpd.setOnCancelListener(this);

        return tpd;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int pos, final long id) {

        // Only a real type change replaces the action. Reselecting the current type keeps its
        // settings.
        if (pos != event.getType()) {
            // The factory gives a fresh action for the position, so the old action's state is not
            // carried over. The radio below sets the new action's state.
            event.setAction(EventActionFactory.create(pos, this));

            showTypePanel(pos);

            // On gives STATE_ON. Off, or no checked button (id -1), gives STATE_OFF.
            final int buttonId = eventRadioGroup.getCheckedRadioButtonId();
            if (buttonId == R.id.rdoEventOn) {
                event.getAction().setState(EventAction.STATE_ON);
            } else {
                event.getAction().setState(EventAction.STATE_OFF);
            }
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView arg0) {
        // ignore
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Each resume refills the name field and day mask from the event. Setting the text fires
        // onTextChanged, which writes the same name back.
        if (event != null) {
            editName.setText(event.getName());
            repeatBar.setDayMask(event.getDayMask());
        }
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Keeps the event's name equal to the field, so the name restored in onResume is the
        // latest typed text. The save in onClick reads the field directly.
        event.setName(s.toString());
    }

    @Override
    public final void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {

        // Packs the time the same way onCreateDialog unpacks it. For example, 7:05 becomes 7*10000
        // + 5*100 = 70500.
        event.setTime((hourOfDay * 10000) + (minute * 100));
        timeText.setText(EventUtils.formatTime(this, hourOfDay, minute));
    }

}
