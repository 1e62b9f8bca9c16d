/*
 * Rebuilds a RebootAction through its Parcel constructor and allocates RebootAction arrays, so
 * parcels can be read back as that type.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class RebootActionCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new RebootAction(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new RebootAction[size];
    }
}
