package com.rentalio.powerschedule.events;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.powerschedule.R;

import java.nio.ByteBuffer;

/**
 * 
 * EventAction is abstract class that encapsulates action that is performed on
 * event.
 * 
 */
public abstract class EventAction implements Parcelable
{
	/** The first action state. */
	public static final int STATE_OFF = 0;

	/** The second action state. */
	public static final int STATE_ON = 1;

	/** The third action state. */
	public static final int STATE_SECOND = 2;

	/** Event type or action type. */
	protected int type;

	/** The event action state. */
	protected int state;

	/**
	 * Initializes event action by type.
	 * 
	 * @param type
	 *            The event type.
	 */
	public EventAction(int type)
	{
		super();
		this.type = type;
	}

	/**
	 * Initializes event action from a parcel.
	 * 
	 * @param p
	 *            The parcel.
	 */
	protected EventAction(Parcel p)
	{
		// readFromParcel is overridable and runs before subclass constructors. Subclasses with
		// extra fields read them in their override.
		readFromParcel(p);
	}

	/**
	 * Initializes event action from a buffer.
	 * 
	 * @param buff
	 *            The buffer.
	 */
	public EventAction(ByteBuffer buff)
	{
		// Layout: type, then state, each a 4-byte big-endian int, matching toBytes.
		type = buff.getInt();
		state = buff.getInt();
	}

	/**
	 * Subclasses should override this. Provides way for action.
	 * 
	 * @param c
	 *            The context.
	 * @return True, if action applied, false otherwise.
	 */
	public abstract boolean apply(Context c);

	/**
	 * Defines whether the action can be merged with the other.
	 * 
	 * @param a
	 *            The compared action.
	 * @return True, if action can be merged, false otherwise.
	 */
	public abstract boolean canMerge(EventAction a);

	/**
	 * Returns the localized description of the action, which can be used in
	 * user interface.
	 * 
	 * @param c
	 *            The context.
	 * @return The localized action description string.
	 */
	public String getDescription(Context c)
	{
		String descr = "";

		// Any state other than STATE_ON or STATE_OFF gives an empty string.
		switch (state) {
			case STATE_OFF:
				descr = c.getString(R.string.choose_event_turn_off);
				break;
			case STATE_ON:
				descr = c.getString(R.string.choose_event_turn_on);
				break;
		}

		return descr;
	}

	/**
	 * Returns the byte array, representing the action.
	 * 
	 * @return The byte array.
	 */
	public byte[] toBytes()
	{
		// Writes 8 bytes, type then state, big-endian. A subclass with more fields must extend
		// both this and the ByteBuffer constructor.
		ByteBuffer buff = ByteBuffer.allocate(8);
		buff.putInt(type);
		buff.putInt(state);
		return buff.array();
	}

	/**
	 * Sets the action state: {@link EventAction#STATE_ON},
	 * {@link EventAction#STATE_OFF} or {@link EventAction#STATE_SECOND}.
	 * 
	 * @param state
	 *            The state.
	 */
	public final void setState(int state)
	{
		this.state = state;
	}

	/**
	 * Override to define your logic of initializing event action from
	 * {@link Parcel}.
	 * 
	 * @param p
	 *            The parcel.
	 */
	public void readFromParcel(Parcel p)
	{
		type = p.readInt();
		state = p.readInt();
	}

	/**
	 * Gets the state.
	 * 
	 * @return The state.
	 */
	public final int getState()
	{
		return state;
	}
	
	/**
	 * Returns the action type.
	 * 
	 * @return The action type.
	 */
	public final int getType()
	{
		// Event writes this as the tag used to rebuild the action through EventActionFactory.
		return type;
	}

	/**
	 * Describes the contents.
	 * 
	 * @return The contents description: 0, as the action holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the event action to parcel.
	 * 
	 * @param p
	 *            The parcel.
	 * @param flags
	 *            The flags.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags)
	{
		// Must keep the same order as readFromParcel.
		p.writeInt(type);
		p.writeInt(state);
	}
}
