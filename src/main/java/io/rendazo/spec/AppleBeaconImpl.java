/*
 * Wraps a 21-byte record copied out of a parsed frame and derives UUID, major, minor and measured
 * power from fixed positions in it. After construction this class only ever rewrites byte 20,
 * either by parseRecord from a newer frame or by copyFrom from another instance. The lazily built
 * UUID relies on the first 16 bytes staying put. Parcel writes and reads place the array after the
 * base fields, in the same order.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.api.spec.Apple_iBeacon;
import io.rendazo.BytesUtil;

import java.nio.ByteBuffer;
import java.util.UUID;

@SuppressLint("ParcelCreator")
public class AppleBeaconImpl extends BaseBeacon implements Apple_iBeacon {

    /**
     * Data structure: 0-15: UUID bytes, 16-17: major, 18-19: minor, 20: measured power.
     */
    @SuppressWarnings("CanBeFinal")
    public byte[] ibeaconData = null;
    private UUID uuid = null;

    public AppleBeaconImpl(BeaconFrameParser frame) {
        super(frame);
        this.ibeaconData = new byte[21];
        // A frame with fewer than 21 bytes after offset leaves the tail zero: length 30 with
        // offset 12 copies 18 bytes, leaving minor and measured power at 0.
        int available = Math.min(this.ibeaconData.length, frame.frame.length - frame.offset);
        if (available > 0) {
            System.arraycopy(frame.frame, frame.offset, this.ibeaconData, 0, available);
        }
    }

    public AppleBeaconImpl(Parcel in) {
        super(in);
        this.ibeaconData = in.createByteArray();
    }

    public static String toUuidHex(byte[] iBeaconRecord, int offset) {
        return BytesUtil.base64Encode(iBeaconRecord, offset, 20);
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        // Throws ClassCastException unless beacon is an AppleBeaconImpl; only measured power is
        // taken over.
        AppleBeaconImpl that = (AppleBeaconImpl) beacon;
        this.ibeaconData[20] = that.ibeaconData[20];
    }

    /**
     * @return true if the measured power byte differs from the last recorded one.
     */
    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        // only the measured power byte at offset 20 is updated
        int offset = frame.offset + 20;
        if (offset < frame.frame.length && frame.frame[offset] != this.ibeaconData[20]) {
            this.ibeaconData[20] = frame.frame[offset];
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final byte getMeasuredPower() {
        return this.ibeaconData[20];
    }

    @Override
    public final byte[] getUuidBytes() {
        return ibeaconData;
    }

    @Override
    public final UUID getUuid() {
        if (uuid == null){
            final ByteBuffer bb = ByteBuffer.wrap(this.ibeaconData);
            // ByteBuffer reads big-endian by default, so bytes 0-7 become the most significant
            // half and bytes 8-15 the least.
            uuid = new UUID(bb.getLong(), bb.getLong());
        }
        return uuid;
    }

    @Override
    public final int getMajor() {
        // Bytes are masked before shifting to avoid sign extension: 0x01 0xF4 gives 500, where an
        // unmasked 0xF4 would act as -12.
        return ((this.ibeaconData[16] & 0xff) << 8) | (this.ibeaconData[17] & 0xff);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public final int getMinor() {
        return ((this.ibeaconData[18] & 0xff) << 8) | (this.ibeaconData[19] & 0xff);
    }

    @Override
    public final String getKey() {
        // without measured power byte
        return BytesUtil.base64Encode(this.ibeaconData, 0, 20);
    }

    @Override
    public String toString() {
        return String.format("major=%d, minor=%d, uuid=%s, %s", this.getMajor(), this.getMinor(), this.getUuid(), super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(ibeaconData);
    }
}
