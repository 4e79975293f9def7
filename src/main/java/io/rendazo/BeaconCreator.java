/*
 * Parcelable creator for beacons: reading goes to BeaconFactory.fromParcel, which reads the
 * leading type byte and chooses the subclass.
 */
package io.rendazo;

import android.os.Parcel;
import android.os.Parcelable;

final class BeaconCreator implements Parcelable.Creator {

    /** {@inheritDoc} */
    @Override
    public final Object createFromParcel(Parcel source) {
        return BeaconFactory.fromParcel(source);
    }

    /** {@inheritDoc} */
    @Override
    public final Object[] newArray(int size) {
        return new BaseBeacon[size];
    }
    
}
