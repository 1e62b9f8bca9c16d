/*
 * Rebuilds a PowerOffAction through its Parcel constructor and allocates PowerOffAction arrays, so
 * parcels can be read back as that type.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class PowerOffActionCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new PowerOffAction(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new PowerOffAction[size];
    }

}
