/*
 * Keeps a record whose length comes from the parser's major field. The first 8 bytes form the key,
 * the rest is returned as hex by getData, and toString decodes motion durations and acceleration
 * from fixed positions. parseRecord replaces the whole record when a full-length block differs.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.api.spec.Nearable;
import io.rendazo.BytesUtil;

@SuppressLint("ParcelCreator")
public class NearableBeaconImpl extends BaseBeacon implements Nearable {

    /**
     * Indexed by the top two bits of a duration byte: 0 gives s, 1 gives m, 2 gives h, 3 gives ?.
     */
    private static final String[] UNITS = new String[]{"s", "m", "h", "?"};

    private byte[] nearableData = null;

    public NearableBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        // toString reads up to index 17 and getData starts at 8, so shorter lengths make them
        // fail. A short frame leaves the tail zero.
        this.nearableData = new byte[frame.major];
        int available = Math.min(this.nearableData.length, frame.frame.length - frame.offset);
        if (available > 0) {
            System.arraycopy(frame.frame, frame.offset, this.nearableData, 0, available);
        }
    }

    public NearableBeaconImpl(Parcel in) {
        super(in);
        this.nearableData = in.createByteArray();
    }

    public static String toHexId(byte[] nearableRecord, int offset) {
        return BytesUtil.base64Encode(nearableRecord, offset, 8);
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        // Takes the other beacon's array reference, not a copy.
        this.nearableData = ((NearableBeaconImpl) beacon).nearableData;
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        if (frame.frame.length - frame.offset >= this.nearableData.length && !BytesUtil.matchesAt(frame.frame, frame.offset, this.nearableData)) {
            System.arraycopy(frame.frame, frame.offset, this.nearableData, 0, this.nearableData.length);
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final String getKey() {
        return BytesUtil.base64Encode(this.nearableData, 0, 8);
    }

    @Override
    public final String getData() {
        return BytesUtil.toHexRange(nearableData, 8, nearableData.length - 8);
    }

    @Override
    public final int getType() {
        return 5;
    }

    /**
     * Duration byte 0x45 prints 5m (low six bits 5, top bits 1). Acceleration bytes stay signed,
     * so 32 prints 500 and -64 prints -1000. Temperature is always printed as 0.0.
     */
    @Override
    public String toString() {
        return String.format("nearable='%s' temp=%s crtMD=%s prevMD=%s accel=[%s, %s, %s] {%s}",
                BytesUtil.toHexRange(nearableData, 0, 8)
                , 0.0f
                , String.format("%d%s", nearableData[16] & 0x3F, UNITS[(nearableData[16] & 0xFF) >>> 6])
                , String.format("%d%s", nearableData[17] & 0x3F, UNITS[(nearableData[17] & 0xFF) >>> 6])
                , (1000 * nearableData[13]) / 64
                , (1000 * nearableData[14]) / 64
                , (1000 * nearableData[15]) / 64
                , super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.nearableData);
    }
}
