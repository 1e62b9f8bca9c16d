/*
 * Sets the ringer mode, and in normal mode also the ring stream volume. The inherited state field
 * holds an AudioManager ringer-mode constant rather than off or on. Unlike the base action, it
 * carries a third int, volume. toBytes, writeToParcel, readFromParcel and the buffer constructor
 * all handle it in the same order: type, state, volume. The type-only constructor starts volume at
 * the ring stream's maximum.
 */
package com.rentalio.powerschedule.events;

import android.content.Context;
import android.media.AudioManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.rentalio.powerschedule.R;

import java.nio.ByteBuffer;

public final class RingAction extends EventAction
{
	public RingAction(int type, Context context)
	{
		super(type);

		AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The default volume is the device's maximum for the ring stream.
		this.volume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_RING);
	}
	
	protected RingAction(Parcel p)
	{
		// The base constructor calls readFromParcel, which this class overrides, so volume is read
		// here as well. Because the volume field has no initializer, the value set during the
		// super call is kept.
		super(p);
	}

	public RingAction(ByteBuffer buff)
	{
		super(buff);
		// Read after super has consumed type and state, matching the 12-byte layout of toBytes.
		volume = buff.getInt();
	}

	public final static Parcelable.Creator CREATOR = new RingActionCreator();

	public final int getVolume()
	{
		return volume;
	}

	@Override
	public final void readFromParcel(Parcel p)
	{
		type = p.readInt();
		state = p.readInt();
		volume = p.readInt();
	}

	@Override
	public final boolean apply(Context context) {
		AudioManager audiomanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Cases are the RINGER_MODE constants; any other state changes nothing, yet apply still
		// returns true.
		switch (state) {
			case AudioManager.RINGER_MODE_SILENT:
				audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				Log.d("powerschedule", "AirplaneAction applyAction: ring SILENT");
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				Log.d("powerschedule", "AirplaneAction applyAction: ring VIBRATE");
				break;
			case AudioManager.RINGER_MODE_NORMAL: // volume
				audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				// Flags of 0 set the volume without extra behaviour such as showing the volume
				// panel.
				audiomanager.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
				Log.d("powerschedule", "AirplaneAction applyAction: ring NORMAL");
				break;
		}
		return true;
	}
	@Override
	public final boolean canMerge(EventAction action){ return false; }

	@Override
	public final String getDescription(Context context) {
		// Stays empty for a state that is not one of the three ringer modes.
		String descr = "";
		switch (state) {
			case AudioManager.RINGER_MODE_SILENT:
				descr = context.getString(R.string.ringer_type_silent);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				descr = context.getString(R.string.ringer_type_vibrate);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				descr = context.getString(R.string.ringer_type_volume);
				break;
		}
		return descr;
	}

	public final void setVolume(int vol)
	{
		volume = vol;
	}

	@Override
	public final byte[] toBytes()
	{
		// 12 bytes: type, state and volume as three big-endian ints, which is the ByteBuffer
		// default.
		ByteBuffer buff = ByteBuffer.allocate(12);
		buff.putInt(type);
		buff.putInt(state);
		buff.putInt(volume);
		return buff.array();
	}
	
	@Override
	public final int describeContents()
	{
		return super.describeContents();
	}
	
	@Override
	public final void writeToParcel(Parcel p, int flags)
	{
		p.writeInt(type);
		p.writeInt(state);
		// This order must match readFromParcel and toBytes.
		p.writeInt(volume);
	}

	/** The volume. */
	private int volume;
}
