package com.rentalio.powerschedule.events;

import android.content.Context;

import com.rentalio.powerschedule.R;

import java.nio.ByteBuffer;

/**
 * Maps action type ids to EventAction subclasses.
 */
public final class EventActionFactory
{
	/**
	 * These ids are stored in serialized events and index event_types_array, so their values and
	 * order must not change.
	 */
	public final static int EVENT_TYPE_AIRPLANE = 0;
	public final static int EVENT_TYPE_WIFI = 1;
	public final static int EVENT_TYPE_BLUETOOTH = 2;
	public final static int EVENT_TYPE_DATA = 3;
	public final static int EVENT_TYPE_RINGER = 4;
	public final static int EVENT_TYPE_REBOOT = 5;
	public final static int EVENT_TYPE_POWEROFF = 6;
	
	/**
	 * Loaded from the first context passed in and kept for the life of the process.
	 */
	private static String[] eventTypeNames = null;

	/**
	 * Creates event action from type.
	 * @param type The action type.
	 * @param context Context
	 * @return The action, or null for an unknown type.
	 */
	public final static EventAction create(int type, Context context)
	{
		EventAction eventAction = null;
		switch (type) {
		case EVENT_TYPE_AIRPLANE:		eventAction = new AirplaneAction(type); break;
		case EVENT_TYPE_WIFI:			eventAction = new WifiAction(type); break;
		case EVENT_TYPE_BLUETOOTH:		eventAction = new BluetoothAction(type); break;
		case EVENT_TYPE_DATA:			eventAction = new DataConnectionAction(type); break;
		// Only RingAction needs the context, to read the maximum ring volume.
		case EVENT_TYPE_RINGER:			eventAction = new RingAction(type, context); break;
		case EVENT_TYPE_REBOOT:			eventAction = new RebootAction(type); break;
		case EVENT_TYPE_POWEROFF:		eventAction = new PowerOffAction(type); break;
		}
		return eventAction;
	}

	/**
	 * Creates event action from byte buffer.
	 * @param type The action type.
	 * @param buff The byte buffer.
	 * @return The action.
	 */
	public final static EventAction createFromBuffer(int type, ByteBuffer buff)
	{
		// Returns null for an unknown type, leaving the buffer unread.
		EventAction eventAction = null;
		switch (type) {
		case EVENT_TYPE_AIRPLANE:		eventAction = new AirplaneAction(buff); break;
		case EVENT_TYPE_WIFI:			eventAction = new WifiAction(buff); break;
		case EVENT_TYPE_BLUETOOTH:		eventAction = new BluetoothAction(buff); break;
		case EVENT_TYPE_DATA:			eventAction = new DataConnectionAction(buff); break;
		case EVENT_TYPE_RINGER:			eventAction = new RingAction(buff); break;
		case EVENT_TYPE_REBOOT:			eventAction = new RebootAction(buff); break;
		case EVENT_TYPE_POWEROFF:		eventAction = new PowerOffAction(buff); break;
		}
		return eventAction;
	}

	/**
	 * Returns the localized action type name.
	 * @param context Context
	 * @param type The action type.
	 * @return The type name.
	 */
	public final static String getEventTypeName(Context context, int type)
	{
		if (eventTypeNames == null) {
			eventTypeNames = context.getResources().getStringArray(R.array.event_types_array);
		}
		// type must be a valid index into event_types_array, or this throws
		// ArrayIndexOutOfBoundsException.
		return eventTypeNames[type];
	}
}
