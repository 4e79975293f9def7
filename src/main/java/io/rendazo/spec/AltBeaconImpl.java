/*
 * Extends the 21-byte record handling of AppleBeaconImpl with one extra byte read from just past
 * that record, reports type 3, and carries the byte through Parcel round-trips.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BeaconFrameParser;
import io.rendazo.api.spec.AltBeacon;

@SuppressLint("ParcelCreator")
public class AltBeaconImpl extends AppleBeaconImpl implements AltBeacon {

    // additional byte following the 21-byte record
    private byte extraByte = 0;

    public AltBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        // 0x15 is 21, so with offset 5 in a 27-byte frame the byte at index 26 is read; a frame
        // ending earlier leaves extraByte at 0.
        int offset = frame.offset + 0x15;
        if (offset < frame.frame.length) {
            this.extraByte = frame.frame[offset];
        }
    }

    public AltBeaconImpl(Parcel in) {
        super(in);
        this.extraByte = in.readByte();
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.extraByte);
    }
}
