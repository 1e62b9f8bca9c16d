/*
 * Rebuilds DataConnectionAction objects from a parcel for DataConnectionAction.CREATOR and
 * allocates typed arrays of them.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class DataConnectionActionCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel p) {
		return new DataConnectionAction(p);
	}

	@Override
	public final Object[] newArray(int size) {
		return new DataConnectionAction[size];
	}
}
