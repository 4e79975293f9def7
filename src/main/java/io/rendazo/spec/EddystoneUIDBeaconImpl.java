/*
 * Holds a 16-byte identifier copied from a parsed frame, refreshed by parseRecord when a full
 * 16-byte block after offset differs, and printed as space-separated hex by toString. The array
 * follows the base fields in Parcel order.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.BytesUtil;

@SuppressLint("ParcelCreator")
public class EddystoneUIDBeaconImpl extends BaseBeacon {

    @SuppressWarnings("CanBeFinal")
    private byte[] uid;

    public EddystoneUIDBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        this.uid = new byte[16];
        // Fewer than 16 bytes after offset leave the tail zero.
        int available = Math.min(this.uid.length, frame.frame.length - frame.offset);
        if (available > 0) {
            System.arraycopy(frame.frame, frame.offset, this.uid, 0, available);
        }
    }

    public EddystoneUIDBeaconImpl(Parcel in, int type) {
        super(in);
        // The array is read after super(in) to mirror the order in writeToParcel.
        this.uid = in.createByteArray();
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        // Takes the other beacon's array reference, not a copy; the cast throws if beacon is
        // another class.
        this.uid = ((EddystoneUIDBeaconImpl) beacon).uid;
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        // A shorter or matching block returns false.
        if (frame.frame.length - frame.offset >= this.uid.length && !BytesUtil.matchesAt(frame.frame, frame.offset, this.uid)) {
            System.arraycopy(frame.frame, frame.offset, this.uid, 0, this.uid.length);
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final int getType() {
        return 8;
    }

    @Override
    public String toString() {
        return String.format("eddystone=%s, %s", BytesUtil.toHexSeparated(this.uid, this.uid.length, ' '), super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.uid);
    }
}
