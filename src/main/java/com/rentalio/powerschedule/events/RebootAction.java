/*
 * Reboots the device by running "reboot" through su. apply returns true whether or not the command
 * could start, and the action never merges. Its description is one fixed string for every state.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rentalio.powerschedule.R;

import java.nio.ByteBuffer;

public final class RebootAction extends EventAction
{
	public RebootAction(int type)
	{
		super(type);
	}

	protected RebootAction(Parcel p)
	{
		super(p);
	}

	public RebootAction(ByteBuffer buff)
	{
		super(buff);
	}

	public final static Parcelable.Creator CREATOR = new RebootActionCreator();

	@Override
	public final boolean apply(Context context) {
		try {
			// exec only starts the process and does not wait for it to finish.
			Runtime.getRuntime().exec(new String[]{"su", "-c", "reboot"});
		} catch (Exception e) {
			// ignored
		}
		return true;
	}
	@Override
	public final boolean canMerge(EventAction action) { return false; }

	@Override
	public final String getDescription(Context context) {
		return context.getString(R.string.reboot_type_text);
	}
}
