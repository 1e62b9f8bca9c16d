/*
 * Rebuilds Event objects from a parcel for Event.CREATOR and allocates typed arrays of them.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class EventCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel p) {
		return new Event(p);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Event[size];
	}
}
