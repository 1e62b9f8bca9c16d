/*
 * Rebuilds BluetoothAction objects from a parcel for BluetoothAction.CREATOR and allocates typed
 * arrays of them.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class BluetoothActionCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel p) {
		return new BluetoothAction(p);
	}

	@Override
	public final Object[] newArray(int size) {
		return new BluetoothAction[size];
	}
}
