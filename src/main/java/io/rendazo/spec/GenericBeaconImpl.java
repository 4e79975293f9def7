/*
 * Stores a whole frame as an opaque packet, together with the type given by the parser or by the
 * Parcel caller. The packet is replaced whenever a new frame differs from it.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.BytesUtil;

@SuppressLint("ParcelCreator")
public class GenericBeaconImpl extends BaseBeacon {

    @SuppressWarnings("CanBeFinal")
    private byte[] packet;
    private final int type;

    public GenericBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        this.type = frame.type;
        // The array is cloned so the stored bytes do not follow later writes to the parser's
        // array.
        this.packet = frame.frame.clone();
    }

    public GenericBeaconImpl(Parcel in, int type) {
        super(in);
        this.type = type;
        this.packet = in.createByteArray();
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        // only the base state is copied; the packet is kept
        super.copyFrom(beacon);
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        // Here the stored packet is the first argument and the new frame the second, reversed from
        // the other spec classes. On a reported mismatch a fresh clone replaces the packet.
        if (!BytesUtil.matchesAt(this.packet, 0, frame.frame)) {
            this.packet = frame.frame.clone();
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return String.format("packet=%s, %s", BytesUtil.toHexSeparated(this.packet, this.packet.length, ' '), super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.packet);
    }
}
