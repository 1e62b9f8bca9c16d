/*
 * Powers the device off by running "reboot -p" through su. apply returns true whether or not the
 * command could start, and the action never merges. Its description is one fixed string for every
 * state.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.powerschedule.R;

import java.nio.ByteBuffer;

public final class PowerOffAction extends EventAction
{
	public PowerOffAction(int type)
	{
		super(type);
	}

	protected PowerOffAction(Parcel p)
	{
		super(p);
	}

	public PowerOffAction(ByteBuffer buff)
	{
		super(buff);
	}

	public final static Parcelable.Creator CREATOR = new PowerOffActionCreator();

	@Override
	public final boolean apply(Context context) {
		try {
			// exec only starts the process and does not wait for it to finish.
			Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot -p"});
		} catch (Exception e) {
			// ignored
		}
		return true;
	}
	@Override
	public final boolean canMerge(EventAction action) { return false; }

	@Override
	public final String getDescription(Context context)
	{
		return context.getString(R.string.poweroff_type_text);
	}
}
