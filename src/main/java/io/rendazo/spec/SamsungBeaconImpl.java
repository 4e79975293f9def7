/*
 * Keeps a 10-byte payload that starts 6 bytes after the parser's offset and refreshes it through
 * parseRecord from the same position. getData exposes it as hex, and the payload follows the base
 * fields in Parcel order.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.api.spec.SamsungBeacon;
import io.rendazo.BytesUtil;

import java.util.Arrays;

@SuppressLint("ParcelCreator")
public class SamsungBeaconImpl extends BaseBeacon implements SamsungBeacon {

    @SuppressWarnings("CanBeFinal")
    private byte[] payload = null;

    public SamsungBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        // skip 6 prefix bytes
        this.payload = new byte[10];
        // Frame length 20 with offset 8 copies 6 bytes and leaves the last 4 zero; if offset + 6
        // reaches the end, nothing is copied.
        int available = Math.min(this.payload.length, frame.frame.length - (frame.offset + 6));
        if (available > 0) {
            System.arraycopy(frame.frame, frame.offset + 6, this.payload, 0, available);
        }
    }

    public SamsungBeaconImpl(Parcel in) {
        super(in);
        this.payload = in.createByteArray();
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        SamsungBeaconImpl that = (SamsungBeaconImpl) beacon;
        // Adopts the other beacon's array reference only when contents differ.
        if (!Arrays.equals(this.payload, that.payload)) {
            this.payload = that.payload;
        }
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        final int size = this.payload.length;
        int offset = frame.offset + 6;
        // All 10 bytes must be present after offset + 6; otherwise the method returns false.
        if (frame.frame.length - offset >= size && !BytesUtil.matchesAt(frame.frame, offset, this.payload)) {
            System.arraycopy(frame.frame, offset, this.payload, 0, size);
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final String getData() {
        return BytesUtil.toHex(this.payload);
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.payload);
    }
}
