/*
 * Rebuilds a RingAction through its Parcel constructor and allocates RingAction arrays, so parcels
 * can be read back as that type.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class RingActionCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RingAction(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new RingAction[size];
    }

}
