/*
 * Turns raw advertisement samples into tracked beacons on the looper it shares with BeaconScanner.
 * Message 1 carries a BeaconSample: its record is walked field by field to fill one reused
 * BeaconFrameParser with a type, offset, tx power and optional id. A key built from type and id
 * then finds or creates a BeaconTracker. Message 2 is a per-tracker check, re-posted each second,
 * that lets the tracker update; it broadcasts the scanner's BeaconRemoveCommand once the beacon is
 * over five minutes old. Changes reported to onUpdate go out through the scanner's
 * BeaconUpdateCommand.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import io.rendazo.spec.NearableBeaconImpl;

import java.util.HashMap;
import java.util.Map;

import org.uribeacon.beacon.UriBeacon;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class ScanResultHandler implements Handler.Callback, BeaconUpdateListener {

    Map<String, BeaconTracker> trackedBeacons = new HashMap<>();
    private final BeaconFrameParser parser = new BeaconFrameParser();
    private final BeaconScanner service;
    Handler handler;

    public ScanResultHandler(BeaconScanner service, Looper sharedLooper) {
        this.service = service;
        this.handler = new Handler(sharedLooper, this);
    }

    private static boolean isInBounds(byte[] bytes, int pos, int count) {
        // True when the count bytes starting at pos lie inside the array. For example, length 30,
        // pos 28 and count 3 give 31 > 30 and fail; a negative pos from short overflow fails too.
        return pos >= 0 && count >= 0 && pos + count <= bytes.length;
    }

    private void scheduleCheck(BeaconTracker tracker) {
        // At most one check is pending per tracker; a request made while one is queued is ignored.
        if (!this.handler.hasMessages(2, tracker)) {
            Message out = Message.obtain(null, 2, tracker);
            this.handler.sendMessageDelayed(out, 1000L);
        }
    }

    @Override
    public final void onUpdate(BaseBeacon beacon, boolean proximityChanged, boolean distanceChanged) {
        BeaconUpdateCommand updateCommand = this.service.updateCommand;
        updateCommand.beacon = beacon;
        // Type 4 makes remote clients treat this as an update and lets dispatch reach local
        // listeners. Bit 1 marks a proximity change and bit 2 a distance change, so both together
        // give flags 3.
        updateCommand.messageType = 4;
        updateCommand.flags = 0;
        if (proximityChanged) {
            updateCommand.flags |= 1;
        }
        if (distanceChanged) {
            updateCommand.flags |= 2;
        }
        this.service.serviceHandler.broadcast(updateCommand);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                BeaconSample sample = (BeaconSample) msg.obj;
                String mac = sample.device.getAddress();
                byte[] bytes = sample.scanRecord;
                this.parser.address = mac;
                this.parser.frame = bytes;
                // Only type and txPower are cleared; offset, major and url keep the previous
                // sample's values unless a field below sets them.
                this.parser.type = 0;
                this.parser.txPower = 0;
                short offset = 0;
                String uid = null;
                // Walks the length/type/data fields of the advertisement record
                while (offset < bytes.length) {
                    // offset points at a field's length byte, and the length counts the type byte
                    // plus the data. A field [3, t, a, b] at offset 0 moves offset to 1 + 3 = 4.
                    short typePos = (short) (offset + 1);
                    short fieldLength = (short) (bytes[offset] & 0xff);
                    // A zero length byte ends the walk; any remaining bytes are not examined.
                    if (fieldLength == 0) {
                        break;
                    }
                    offset = (short) (typePos + fieldLength);
                    // Each continue below moves straight to the next field, since offset already
                    // points past this one. A field whose end reaches the record's end is not
                    // decoded and ends the walk.
                    if (offset < bytes.length) {
                        short dataPos = (short) (typePos + 1);
                        switch ((short) (bytes[typePos] & 0xff)) {
                            case 22: {
                                if (!isInBounds(bytes, dataPos, 3)) {
                                    continue;
                                }
                                short uuidLowPos = (short) (dataPos + 1);
                                int serviceData = (bytes[dataPos] & 0xff) << 8;
                                short frameTypePos = (short) (uuidLowPos + 1);
                                // Here the first data byte is the high half, so bytes 0x12 0x34
                                // give 0x1234; only the two listed values go on.
                                int uuid = bytes[uuidLowPos] & 0xff | serviceData;
                                if (55550 != uuid && 43774 != uuid) {
                                    continue;
                                }
                                short txPowerPos = (short) (frameTypePos + 1);
                                if (!isInBounds(bytes, txPowerPos, 1)) {
                                    continue;
                                }
                                byte uri = bytes[frameTypePos];
                                if (32 == uri) {
                                    // Frame type 32 sets type 7 only when the byte after it is 0,
                                    // and it leaves txPower untouched.
                                    if (this.parser.frame[txPowerPos] == 0) {
                                        this.parser.type = 7;
                                        this.parser.offset = txPowerPos;
                                    }
                                    continue;
                                }
                                short payloadPos = (short) (txPowerPos + 1);
                                // The stored tx power is the raw signed byte minus 41, so raw -20
                                // gives -61. Raw values below -87 wrap when cast back to byte:
                                // -100 gives 115.
                                this.parser.txPower = (byte) (bytes[txPowerPos] - 41);
                                // UriBeacon parsing runs when the frame type is 16 or the value is
                                // 55550. Otherwise, frame type 0 sets type 8 with the offset just
                                // past the tx power byte, and other frame types are ignored.
                                if (16 != uri && 55550 != uuid) {
                                    if (uri == 0) {
                                        this.parser.type = 8;
                                        this.parser.offset = payloadPos;
                                    }
                                    continue;
                                }
                                // The whole record is handed to UriBeacon, not just this field;
                                // type 2 is set only when it yields a URL.
                                UriBeacon uriBeacon = UriBeacon.parseFromBytes(this.parser.frame);
                                if (uriBeacon != null) {
                                    String url = uriBeacon.getUriString();
                                    if (url != null) {
                                        this.parser.type = 2;
                                        this.parser.url = url;
                                    }
                                    new StringBuilder("TxPower raw = ").append(this.parser.txPower).append(" from uriBeacon = ")
                                            .append(uriBeacon.getTxPowerLevel());
                                    BytesUtil.logTick();
                                }
                                continue;
                            }
                            case 255: {
                                if (!isInBounds(bytes, dataPos, 2)) {
                                    continue;
                                }
                                short companyHighPos = (short) (dataPos + 1);
                                int companyLow = bytes[dataPos] & 0xff;
                                short payloadPos = (short) (companyHighPos + 1);
                                // Here the first data byte is the low half, so bytes 0x34 0x12
                                // give 0x1234.
                                switch ((bytes[companyHighPos] & 0xff) << 8 | companyLow) {
                                    case 76: {
                                        if (!isInBounds(bytes, payloadPos, 2)) {
                                            continue;
                                        }
                                        short typeLowPos = (short) (payloadPos + 1);
                                        int beaconType = (bytes[payloadPos] & 0xff) << 8;
                                        short idPos = (short) (typeLowPos + 1);
                                        // The two payload bytes form the subtype with the first
                                        // byte as the high half, unlike the value above.
                                        switch (bytes[typeLowPos] & 0xff | beaconType) {
                                            case 515:
                                                if (!isInBounds(this.parser.frame, idPos + 5, 1)) {
                                                    continue;
                                                }
                                                this.parser.type = 4;
                                                this.parser.offset = idPos;
                                                this.parser.txPower = this.parser.frame[idPos + 5];
                                                continue;
                                            case 533:
                                            case 534:
                                                // These subtypes yield an id only when the field
                                                // length is at least 26; shorter fields leave uid
                                                // unchanged.
                                                if (fieldLength >= 26) {
                                                    uid = this.parser.parse(idPos, 1);
                                                }
                                                continue;
                                            case 48812:
                                                uid = this.parser.parse(idPos, 3);
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                    case 117: {
                                        // Bytes from the payload start to this field's end; a
                                        // field ending at 30 with its payload at 10 gives 20.
                                        int frameLength = offset - payloadPos;
                                        // Type 6 needs at least 11 such bytes and the sender's
                                        // address bytes matched at payload + 5; major receives the
                                        // length.
                                        if (frameLength >= 11 && BytesUtil.matchesAt(this.parser.frame, payloadPos + 5,
                                                BytesUtil.parseMacAddress(this.parser.address))) {
                                            this.parser.type = 6;
                                            this.parser.offset = payloadPos;
                                            this.parser.major = frameLength;
                                        }
                                        continue;
                                    }
                                    case 349: {
                                        short idPos = (short) (payloadPos + 1);
                                        // Type 5 needs a 1 as the first payload byte. The id, and
                                        // major as the count of bytes after that 1, come from the
                                        // bytes that follow.
                                        if (isInBounds(bytes, payloadPos, 1) && 1 == bytes[payloadPos]) {
                                            this.parser.type = 5;
                                            this.parser.offset = idPos;
                                            this.parser.major = offset - idPos;
                                            uid = NearableBeaconImpl.toHexId(this.parser.frame, idPos);
                                        }
                                        continue;
                                    }
                                    default:
                                        continue;
                                }
                            }
                            default:
                                continue;
                        }
                    }
                    BytesUtil.logReset();
                    break;
                }
                // Without a parsed id, the value BaseBeacon.truncatedHash gives for the address
                // serves as the id. The key joins it with the type, so one sender can produce
                // separate trackers for different types.
                String id = uid == null ? BaseBeacon.truncatedHash(this.parser.address) : uid;
                String key = BaseBeacon.buildKey(this.parser.type, id);
                BeaconTracker tracker = this.trackedBeacons.get(key);
                if (tracker == null) {
                    this.parser.name = sample.device.getName();
                    BaseBeacon beacon = BeaconFactory.fromScanRecord(this.parser);
                    tracker = new BeaconTracker(beacon, this);
                    this.trackedBeacons.put(key, tracker);
                } else {
                    // A known beacon is re-parsed from the refilled parser and takes the latest
                    // address, which can change for beacons keyed by a parsed id.
                    tracker.getBeacon().parseRecord(this.parser);
                    tracker.getBeacon().address = mac;
                }
                sample.device = null;
                sample.scanRecord = null;
                tracker.addSample(sample, this.parser.txPower);
                // Checks start only for beacons whose proximity is still 0; once queued, case 2
                // keeps re-queuing them.
                if (tracker.getBeacon().proximity == 0) {
                    scheduleCheck(tracker);
                }
                break;
            }
            case 2: {
                BeaconTracker tracker = (BeaconTracker) msg.obj;
                // While update reports true, the tracker is checked again a second later without
                // the age test.
                if (tracker.update()) {
                    scheduleCheck(tracker);
                    break;
                }
                // Age since the beacon's timestamp. Over 300000 ms, the removal goes out to
                // clients and the tracker leaves the map, and no further check is queued.
                long dt = SystemClock.elapsedRealtime() - tracker.beacon.getTimestamp(true);
                if (dt > 300000L) {
                    BeaconRemoveCommand removeCommand = this.service.removeCommand;
                    removeCommand.beacon = tracker.beacon;
                    this.service.serviceHandler.broadcast(removeCommand);
                    trackedBeacons.remove(tracker.beacon.getFullKey());
                } else {
                    scheduleCheck(tracker);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
