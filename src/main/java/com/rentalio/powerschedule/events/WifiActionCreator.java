/*
 * Rebuilds a WifiAction through its Parcel constructor and allocates WifiAction arrays, so parcels
 * can be read back as that type.
 */
package com.rentalio.powerschedule.events;

import android.os.Parcel;
import android.os.Parcelable;

final class WifiActionCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new WifiAction(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new WifiAction[size];
    }

}
