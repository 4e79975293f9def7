/*
 * Keeps a raw record whose length is taken from the parser's major field, copies it from offset,
 * and replaces it through parseRecord when a full-length block differs. getData returns it as hex,
 * while toString shows only a fixed tag and the base fields. The record follows the base fields in
 * Parcel order.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.BytesUtil;

import java.util.Arrays;

@SuppressLint("ParcelCreator")
public class SamsungRawBeaconImpl extends BaseBeacon {

    /**
     * Signature bytes: 42 04 01 80 00
     */
    public static final byte[] SIGNATURE_PREFIX = new byte[]{(byte) 0x42, (byte) 0x04, (byte) 0x01, (byte) 0x80, (byte) 0x00};

    @SuppressWarnings("CanBeFinal")
    private byte[] rawData = null;

    public SamsungRawBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        // A negative major throws NegativeArraySizeException; a short frame leaves the tail zero.
        this.rawData = new byte[frame.major];
        int available = Math.min(this.rawData.length, frame.frame.length - frame.offset);
        if (available > 0) {
            System.arraycopy(frame.frame, frame.offset, this.rawData, 0, available);
        }
    }

    public SamsungRawBeaconImpl(Parcel in) {
        super(in);
        this.rawData = in.createByteArray();
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        SamsungRawBeaconImpl that = (SamsungRawBeaconImpl) beacon;
        // Takes the other beacon's array reference when contents differ, so both objects then
        // share one array.
        if (!Arrays.equals(this.rawData, that.rawData)) {
            this.rawData = that.rawData;
        }
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        final int size = this.rawData.length;
        int offset = frame.offset;
        // Frames with fewer bytes than the record length after offset return false.
        if (frame.frame.length - offset >= size && !BytesUtil.matchesAt(frame.frame, offset, this.rawData)) {
            System.arraycopy(frame.frame, offset, this.rawData, 0, size);
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final String getData() {
        return BytesUtil.toHex(this.rawData);
    }

    @Override
    public final int getType() {
        return 6;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("[Samsung] %s", super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.rawData);
    }
}
