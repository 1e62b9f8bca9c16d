/*
 * Rebuilds AirplaneAction objects from a parcel for AirplaneAction.CREATOR and allocates typed
 * arrays of them.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class AirplaneActionCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel p) {
		return new AirplaneAction(p);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AirplaneAction[size];
	}
}
