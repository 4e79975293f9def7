package io.rendazo;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import io.rendazo.api.Beacon;

import java.util.Comparator;

/**
 * Base for every beacon type. The fields are package-private so that BeaconTracker can update them
 * in place.
 */
public abstract class BaseBeacon implements Beacon {
    /**
     * Compare two beacons based on their estimated distance.
     * Any known proximity (immediate/near/far) wins the comparison.
     */
    private static final Comparator<Beacon> comparator = new BeaconComparator();

    /**
     * Names of the various proximity levels.
     */
    private static final String[] proximityNames = {"Unknown", "Immediate", "Near", "Far"};

    /**
     * Unique instance ID generator.
     */
    private static int idCounter = 0;

    /**
     * Instance ID (useful for stable beacon sorting).
     */
    final int instanceId;

    /**
     * Kept as a string but sent through a Parcel as the bytes from BytesUtil.parseMacAddress, then
     * rebuilt with toColonHex.
     */
    String address;     // typically a MAC address

    /**
     * Calculated distance in meters from the receiver to the beacon, negative if unknown.
     */
    float distance = -1.0F;

    /**
     * Measured power, as advertised by the beacon.
     */
    byte txPower;

    /**
     * Average RSSI, relative to the measured power.
     */
    float avgRssi;

    /**
     * Optional beacon name.
     */
    private String name;

    /**
     * Proximity level, an index into proximityNames.
     */
    byte proximity;

    /**
     * Previous proximity, used for change detection.
     */
    byte oldProximity;

    /**
     * Time since boot of the last proximity change, in ms.
     */
    long lastUpdate;

    /**
     * Number of samples in the current sample set.
     */
    int samples;

    /**
     * Timestamp since boot of last received sample, in ms.
     */
    long lastSeen;

    /**
     * For deserialization from a Parcel.
     */
    public BaseBeacon(Parcel in) {
        // The type byte is not read here. BeaconFactory.fromParcel has already read it, so this
        // read order must match writeToParcel from the instanceId onward.
        instanceId = in.readInt();
        address = BytesUtil.toColonHex(in.createByteArray());
        byte b = in.readByte();
        // Low two bits hold proximity and bits 4-5 hold oldProximity. For example, 0x32 gives
        // proximity 2 and oldProximity 3. The mask keeps both in range for proximityNames.
        proximity = (byte)(b & 0x03);
        oldProximity = (byte)((b >> 4) & 0x03);
        txPower = in.readByte();
        samples = in.readInt();
        lastSeen = in.readLong();
        lastUpdate = in.readLong();
        avgRssi = in.readFloat();
        distance = in.readFloat();
        // A flag byte of 1 means a name follows. Any other value leaves name null.
        if (1 == in.readByte()) {
            name = in.readString();
        }
    }

    /**
     * For newly discovered beacons.
     */
    public BaseBeacon(BeaconFrameParser in) {
        instanceId = ++idCounter;
        name = in.name;
        address = in.address;
    }

    /**
     * Builds a key from a beacon type and a beacon key.
     * @param type Type of beacon provided.
     * @return Complete key for uniquely identifying a unique beacon, including its type.
     */
    public static String buildKey(int type, String key) {
        // For example, type 3 and key "abc" give "3:abc".
        return String.format("%d:%s", type, key);
    }

    /**
     * Encodes the first 6 bytes of the given address.
     *
     * @return Encoded address bytes.
     */
    public static String truncatedHash(String addr) {
        // The address is parsed to bytes and only the first 6 are Base64-encoded. getKey uses this
        // as the default dedup key.
        return BytesUtil.base64Encode(BytesUtil.parseMacAddress(addr), 0, 6);
    }

    /** {@inheritDoc} */
    @Override
    public final int getPriority() {
        return instanceId;
    }

    /** {@inheritDoc} */
    @Override
    public final int compareSignal(Beacon b2) {
        return comparator.compare(this, b2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final long getTimestamp(boolean realtime) {
        if (realtime) {
            // lastSeen is on the elapsedRealtime clock, in ms since boot.
            return lastSeen;
        } else {
            // Converts to wall-clock time by subtracting the sample's age. A sample seen 3000 ms
            // ago gives currentTimeMillis() - 3000.
            return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - lastSeen);
        }
    }

    /**
     * Copy the state of another beacon.
     * @param source Beacon to copy from.
     */
    public void copyFrom(BaseBeacon source) {
        // Copies all state except instanceId, so this object keeps its own ordering priority.
        address = source.address;
        avgRssi = source.avgRssi;
        lastSeen = source.lastSeen;
        distance = source.distance;
        samples = source.samples;
        txPower = source.txPower;
        name = source.name;
        oldProximity = source.oldProximity;
        proximity = source.proximity;
        lastUpdate = source.lastUpdate;
    }

    /**
     * Update the estimated distance based on samples.
     * @param newDistance Estimated distance from last sample.
     * @return True iff distance changed.
     */
    public final boolean setDistance(float newDistance) {
        boolean  changed = false;
        // Exact float comparison. Setting -1 when the value is already -1 reports no change.
        if (distance != newDistance) {
            changed = true;
            distance = newDistance;
        }
        return changed;
    }

    /**
     * Update this beacon from a parsed frame.
     */
    public abstract boolean parseRecord(BeaconFrameParser in);

    /** {@inheritDoc} */
    @Override
    public final byte getTxPower() {
        return proximity;
    }
    
    /** {@inheritDoc} */
    @Override
    public byte getMeasuredPower() {
        return txPower;
    }

    /** {@inheritDoc} */
    @Override
    public final String getMacAddress() {
        return address;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        return name;
    }

    /** {@inheritDoc}
     * Negative values mean that no estimate is available.
     */
    @Override
    public final float getDistance() {
        return distance;
    }

    /** {@inheritDoc} */
    @Override
    public final int getSampleCount() {
        return samples;
    }

    /** {@inheritDoc} */
    @Override
    public final float getRssi() {
        // avgRssi is stored relative to txPower, so adding it back gives the absolute value. For
        // example, an average of -11 with txPower -59 gives -70.
        return avgRssi + txPower;
    }

    /** {@inheritDoc} */
    @Override
    public final String getDescription() {
        // proximity must stay between 0 and 3, or this index throws.
        return proximityNames[proximity];
    }

    /** {@inheritDoc} */
    @Override
    public final long getUptime() {
        return lastUpdate;
    }

    /**
     * @return A string that represents the "meaningful" data that should be searched for duplicates.
     */
    public String getKey() {
        return truncatedHash(address);
    }

    /**
     * @return A string that represents the key, and the type.
     */
    public final String getFullKey() {
        return buildKey(getType(), getKey());
    }

    public String getData() { return null; }

    /** {@inheritDoc} */
    @Override public String toString() {
        return String.format("type=%d, key='%s', data=%s, name='%s', id=%d, distance=%.2f, "
          + "addr=%s, proximity=%d, oldProx=%d, mPower=%d, samples=%d, lastSeen=%d, avgRssi=%.2f",
            getType(), getFullKey(), getData(), name, instanceId, distance,
            address, proximity, oldProximity, txPower, samples, lastSeen, avgRssi);
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type byte goes first so that BeaconFactory.fromParcel can pick the subclass before
        // any constructor runs.
        dest.writeByte((byte)getType());
        dest.writeInt(instanceId);
        dest.writeByteArray(BytesUtil.parseMacAddress(address));
        // Same packing as the Parcel constructor: proximity in the low bits, oldProximity shifted
        // up by 4.
        dest.writeByte((byte)(proximity | oldProximity << 4));
        dest.writeByte(txPower);
        dest.writeInt(samples);
        dest.writeLong(lastSeen);
        dest.writeLong(lastUpdate);
        dest.writeFloat(avgRssi);
        dest.writeFloat(distance);
        // Writes a presence flag so that a null name survives the round trip.
        if (name != null) {
            dest.writeByte((byte)1);
            dest.writeString(name);
        } else {
            dest.writeByte((byte)0);
        }
    }

    public static final Parcelable.Creator<BaseBeacon> CREATOR = new BeaconCreator();
}
