package com.rentalio.powerschedule.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.rentalio.powerschedule.service.PowerScheduleService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A scheduled event: days and time say when, and the action says what. It is also the receiver
 * that hands fired broadcasts on to PowerScheduleService.
 */
public class Event extends BroadcastReceiver implements Parcelable
{
	/** The name. */
	protected String name;

	/** The days the event repeats on, one bit a weekday as EventsManager.dayFlag gives them. */
	protected int dayMask;

	/** The row id of the stored event. */
	protected int id;

	/** The time. */
	protected int time;

	/** The time in milliseconds. */
	protected long timeMillis;

	/** The status: 1 when the event is enabled. */
	protected int status;

	/** The action. */
	protected EventAction action;

	/**
	 * Creates an empty Event.
	 */
	public Event()
	{
		name = "";
		dayMask = 0;
		id = 0;
		time = 0;
		timeMillis = 0;
		status = 1;
	}

	/**
	 * Sets the row id.
	 * 
	 * @param i
	 *            The row id.
	 */
	public final void setId(int i)
	{
		id = i;
	}

	/**
	 * Sets the action.
	 * 
	 * @param a
	 *            The new action.
	 */
	public final void setAction(EventAction a)
	{
		action = a;
	}

	/**
	 * Sets the event name.
	 * 
	 * @param name
	 *            The new name.
	 */
	public final void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Applies the time of the event to a given {@link Calendar}
	 * 
	 * @param c
	 *            The calendar.
	 */
	public final void applyTimeTo(Calendar c)
	{
		// Only the time of day changes, and the date already set in c is kept.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// time is packed as decimal HHMMSS. For example, 143000 gives hour 14 and minute 30, and
		// the last two digits are ignored.
		c.set(Calendar.HOUR_OF_DAY, time / 10000);
		c.set(Calendar.MINUTE, (time / 100) % 100);
		// Side effect: the resulting instant is cached in timeMillis.
		timeMillis = c.getTimeInMillis();
	}

	/**
	 * Defines whether the event can be merged with the one. By merge, events
	 * are joined into single event, that performs all actions they perform.
	 * 
	 * @param event
	 *            The event to compare with.
	 * @return True, if events can be merged, false otherwise.
	 */
	public final boolean isCompatibleWith(Event event)
	{
		// Throws NullPointerException if either event has no action.
		return action.canMerge(event.action);
	}

	/**
	 * Returns the byte array of the action.
	 * 
	 * @return The byte array.
	 */
	public final byte[] getBytes()
	{
		return action.toBytes();
	}

	/**
	 * Returns the name of the event.
	 * 
	 * @return The event name.
	 */
	public final String getName()
	{
		return name;
	}

	/**
	 * Sets the day mask.
	 * 
	 * @param dayMask
	 *            The day mask to set.
	 */
	public final void setDayMask(int dayMask)
	{
		this.dayMask = dayMask;
	}

	/**
	 * Gets the row id.
	 * 
	 * @return The row id.
	 */
	public final int getId()
	{
		return id;
	}

	/**
	 * Sets the time.
	 * 
	 * @param time
	 *            The time to set.
	 */
	public final void setTime(int time)
	{
		this.time = time;
	}

	/**
	 * Gets the day mask.
	 * 
	 * @return The day mask.
	 */
	public final int getDayMask()
	{
		return dayMask;
	}

	/**
	 * Sets the status.
	 * 
	 * @param s
	 *            The new status.
	 */
	public final void setStatus(int s)
	{
		status = s;
	}

	/**
	 * Describes the contents.
	 * 
	 * @return The contents description: 0, as the event holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Returns the action type.
	 * 
	 * @return The action type.
	 */
	public final int getType()
	{
		// The same tag that writeToParcel writes. Throws NullPointerException if action is null.
		return action.getType();
	}

	/**
	 * Gets the action.
	 * 
	 * @return The action.
	 */
	public final EventAction getAction()
	{
		return action;
	}

	/**
	 * Returns the time.
	 * 
	 * @return The time.
	 */
	public final int getTime()
	{
		return time;
	}

	/**
	 * Returns the hour.
	 * 
	 * @return The hour.
	 */
	public final int getHour()
	{
		return time / 10000;
	}

	/**
	 * Returns the minute.
	 * 
	 * @return The minute.
	 */
	public final int getMinute()
	{
		return (time / 100) % 100;
	}

	/**
	 * Returns the time in milliseconds.
	 * 
	 * @return The time in milliseconds.
	 */
	public final long getTimeMillis()
	{
		return timeMillis;
	}

	/**
	 * Returns the status.
	 * 
	 * @return The status.
	 */
	public final int getStatus()
	{
		return status;
	}

	/**
	 * Called when a broadcast message is received.
	 * 
	 * @param c
	 *            The application's context.
	 * @param i
	 *            The intent received by this receiver.
	 */
	@Override
	public void onReceive(Context c, Intent i)
	{
		final Intent service = new Intent(c, PowerScheduleService.class);
		// The serialized events are passed to the service unchanged. A missing extra is forwarded
		// as null.
		ArrayList<String> eventByteStrings = i.getStringArrayListExtra("Event");
		service.putExtra("Event", eventByteStrings);
		Log.d("powerschedule", "PowerEvent onReceive");
		c.startService(service);
	}

	/**
	 * Constructor. Creates the action from its serialized data.
	 * 
	 * @param actionType
	 * @param actionData
	 */
	public Event(int actionType, byte[] actionData)
	{
		name = "";
		dayMask = 0;
		id = 0;
		time = 0;
		timeMillis = 0;
		status = 1;
		// An unknown actionType leaves action null.
		action = EventActionFactory.createFromBuffer(actionType, ByteBuffer.wrap(actionData));
	}

	/**
	 * Constructor. Creates the action by type.
	 * 
	 * @param actionType
	 */
	public Event(int actionType, Context context)
	{
		name = "";
		dayMask = 0;
		id = 0;
		time = 0;
		timeMillis = 0;
		status = 1;
		action = EventActionFactory.create(actionType, context);
	}

	/**
	 * Parcelable constructor.
	 * 
	 * @param p
	 *            The parcel.
	 */
	protected Event(Parcel p)
	{
		name = "";
		dayMask = 0;
		id = 0;
		time = 0;
		timeMillis = 0;
		status = 1;

		// Fields must be read in exactly the order writeToParcel writes them.
		name = p.readString();
		dayMask = p.readInt();
		id = p.readInt();
		time = p.readInt();
		timeMillis = p.readLong();
		status = p.readInt();
		
		int actionType = p.readInt();
		
		int actionDataSize = p.readInt();
		// The length written before the bytes sizes the array that readByteArray fills.
		byte[] actionData = new byte[actionDataSize];
		p.readByteArray(actionData);
		action = EventActionFactory.createFromBuffer(actionType, ByteBuffer.wrap(actionData));
	}

	/** Parcelable creator to create from {@link Parcel}. */
	public final static Parcelable.Creator CREATOR = new EventCreator();

	/**
	 * Writes the event to {@link Parcel}.
	 * 
	 * @param p
	 *            The parcel.
	 * @param flags
	 *            The flags.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		p.writeString(name);
		p.writeInt(dayMask);
		p.writeInt(id);
		p.writeInt(time);
		p.writeLong(timeMillis);
		p.writeInt(status);
		
		// The type tag comes first so the reader can choose the action class before decoding its
		// bytes.
		int actionType = action.getType();
		p.writeInt(actionType);
		
		byte[] actionData = action.toBytes();
		p.writeInt(actionData.length);
		p.writeByteArray(actionData);
	}
}
