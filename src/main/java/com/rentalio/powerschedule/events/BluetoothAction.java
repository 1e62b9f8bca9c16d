/*
 * Turns the default Bluetooth adapter on or off according to the action state. isBluetoothOn also
 * lets AirplaneAction check the radio before switching. This action never merges with others.
 */
package com.rentalio.powerschedule.events;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;

public final class BluetoothAction extends EventAction
{
	public BluetoothAction(int type)
	{
		super(type);
	}

	protected BluetoothAction(Parcel p)
	{
		super(p);
	}

	public BluetoothAction(ByteBuffer buff)
	{
		super(buff);
	}

	public final static Parcelable.Creator CREATOR = new BluetoothActionCreator();

	public final static boolean isBluetoothOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device with no default adapter counts as off.
		return (adapter != null) ? adapter.isEnabled() : false;
	}

	@Override
	public final boolean apply(Context context) {
		// Returns the adapter's enable or disable result. It is false when there is no adapter or
		// when the state is neither off nor on.
		boolean ret = false;
		BluetoothAdapter bluet = BluetoothAdapter.getDefaultAdapter();

		if (bluet != null) {
			switch (state) {
				case STATE_OFF:
					ret = bluet.disable();
					Log.d("powerschedule", "AirplaneAction applyAction: bluetooth OFF");
					break;
				case STATE_ON:
					ret = bluet.enable();
					Log.d("powerschedule", "AirplaneAction applyAction: bluetooth ON");
					break;
			}
		}
		return ret;
	}

	@Override
	public final boolean canMerge(EventAction action)
	{
		return false; 
	}
}
