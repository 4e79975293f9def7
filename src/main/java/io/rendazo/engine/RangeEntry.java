package io.rendazo.engine;

import android.util.SparseArray;

import io.rendazo.scan.BeaconSample;
import io.rendazo.scan.SampleProvider;

final class RangeEntry implements SampleProvider {

    /**
     * the state the beacon was previously seen with
     */
    final byte oldRange;

    /**
     * the tag itself
     */
    final TrackedBeacon beacon;

    /**
     * the state the beacon is in
     */
    final byte range;

    /**
     * number of seconds since the previous entry for this beacon
     */
    final int duration;

    /**
     * optional additional data
     */
    SparseArray<Object> params;

    /**
     * optional additional data
     */
    SparseArray<Object> metrics;

    /**
     * create a RangeEntry
     */
    public RangeEntry(TrackedBeacon beacon, long now) {
        this.params = null;
        this.metrics = null;
        this.beacon = beacon;
        this.range = beacon.beacon.getTxPower();
        this.oldRange = beacon.lastStatus;
        // Duration is measured only when the beacon had a previous positive state. For example,
        // 45500 ms since lastSeen gives 45 seconds.
        if (this.oldRange > 0) {
            this.duration = (int) ((now - beacon.lastSeen) / 1000);
        } else {
            this.duration = 0;
        }
        // Constructing an entry always moves the beacon's lastSeen to now, so the next entry
        // measures from here.
        beacon.lastSeen = now;
    }

    @Override
    public final BeaconSample getSample() {
        return this.beacon;
    }
}
