/*
 * Keeps a 13-byte telemetry block copied from a parsed frame and replaces it whenever a later
 * frame carries a different full block. Voltage, temperature, count and uptime are decoded from it
 * only for toString. getData exposes all 13 bytes as hex, and the block follows the base fields in
 * Parcel order.
 */
package io.rendazo.spec;

import android.annotation.SuppressLint;
import android.os.Parcel;

import io.rendazo.BaseBeacon;
import io.rendazo.BeaconFrameParser;
import io.rendazo.api.spec.EddystoneTelemetryBeacon;
import io.rendazo.BytesUtil;

import java.util.Arrays;

@SuppressLint("ParcelCreator")
public class EddystoneTelemetryImpl extends BaseBeacon implements EddystoneTelemetryBeacon {

    @SuppressWarnings("CanBeFinal")
    private byte[] telemetry;

    public EddystoneTelemetryImpl(BeaconFrameParser parser) {
        super(parser);
        this.telemetry = new byte[13];
        // Short frames leave the remaining bytes zero rather than failing.
        int available = Math.min(this.telemetry.length, parser.frame.length - parser.offset);
        if (available > 0) {
            System.arraycopy(parser.frame, parser.offset, this.telemetry, 0, available);
        }
    }

    public EddystoneTelemetryImpl(Parcel in) {
        super(in);
        this.telemetry = in.createByteArray();
    }

    @Override
    public final void copyFrom(BaseBeacon beacon) {
        super.copyFrom(beacon);
        EddystoneTelemetryImpl that = (EddystoneTelemetryImpl) beacon;
        // On a content difference this takes the other beacon's array reference instead of copying
        // bytes, so both objects then share one array.
        if (!Arrays.equals(this.telemetry, that.telemetry)) {
            this.telemetry = that.telemetry;
        }
    }

    @Override
    public final boolean parseRecord(BeaconFrameParser frame) {
        boolean isChanged = false;
        final int size = this.telemetry.length;
        int offset = frame.offset;
        // All 13 bytes after offset are needed; a shorter or identical block returns false and
        // keeps the old data.
        if (frame.frame.length - offset >= size && !BytesUtil.matchesAt(frame.frame, offset, this.telemetry)) {
            System.arraycopy(frame.frame, offset, this.telemetry, 0, size);
            isChanged = true;
        }
        return isChanged;
    }

    @Override
    public final String getData() {
        return BytesUtil.toHexRange(telemetry, 0, telemetry.length);
    }

    @Override
    public final int getType() {
        return 7;
    }

    /**
     * Voltage bytes 0x0B 0xB8 print 3000. The 0xFFL masks make bytes 5 and 9 long before shifting,
     * so 0x80 0x00 0x00 0x00 prints 2147483648 instead of a negative int.
     */
    @Override
    public String toString() {
        // Bytes 1-2 are read unsigned. Byte 3 is left signed for temp: 0x19 0x80 gives 25.5 and
        // 0xFF 0x80 gives -0.5. Bytes 5-8 and 9-12 are each read big-endian and unsigned.
        return String.format("voltage='%s' temp='%s', pduCount=%s, uptime=%s, {%s}"
                , ((telemetry[1] & 0xFF) << 8) | (telemetry[2] & 0xFF)
                , (((telemetry[3] << 8) | (telemetry[4] & 0xFF)) / 256.0f)
                , (((telemetry[5] & 0xFFL) << 24) | ((telemetry[6] & 0xFF) << 16) | ((telemetry[7] & 0xFF) << 8) | (telemetry[8] & 0xFF))
                , (((telemetry[9] & 0xFFL) << 24) | ((telemetry[10] & 0xFF) << 16) | ((telemetry[11] & 0xFF) << 8) | (telemetry[12] & 0xFF))
                , super.toString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByteArray(this.telemetry);
    }
}
