/*
 * Keeps a list of RSSI samples for one beacon and turns them into the average RSSI, distance and
 * proximity fields, which it writes straight into the BaseBeacon it wraps. Callers add samples
 * with addSample and call update repeatedly; update trims old samples, recomputes the fields and
 * reports to the BeaconUpdateListener. reset forces the out-of-range state without touching the
 * sample list.
 */
package io.rendazo;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Each beacon is constructed, then tracked using an instance of this class that holds private data.
 */
final class BeaconTracker {
    protected final BaseBeacon beacon;
    protected BeaconUpdateListener listener = null;

    /**
     * Static, so one offset applies to every tracker; it is added to the average RSSI before the
     * distance formula.
     */
    public static int txPowerOffset = 0;
    /**
     * Divisor of the exponent in the distance formula in update.
     */
    protected float pathLossExponent = 24.0f;
    private List<BeaconSample> samples = new ArrayList<BeaconSample>();


    BeaconTracker(BaseBeacon beacon, BeaconUpdateListener listener) {
        this.beacon = beacon;
        this.listener = listener;
    }

    private void updateProximity(byte prox) {
        beacon.lastUpdate = SystemClock.elapsedRealtime();
        beacon.oldProximity = beacon.proximity;
        beacon.proximity = prox;
    }

    public final BaseBeacon getBeacon() {
        return beacon;
    }

    /**
     * Samples must be added in timestamp order, because update trims from the front and stops at
     * the first recent one.
     */
    final void addSample(BeaconSample sample, byte txp) {
        beacon.lastSeen = sample.timestamp;
        // Only a negative measured power is stored and subtracted. Example: rssi -70 with txp -59
        // is stored as -11; otherwise the raw RSSI is kept.
        if (txp < 0) {
            beacon.txPower = txp;
            // Store the sample relative to the measured power.
            sample.rssi -= txp;
        }
        samples.add(sample);
    }

    /**
     * Drops samples older than 25 seconds, then recalculates the distance and proximity
     * from the samples of the last 9 seconds and notifies the listener.
     * Returns true if any samples remain.
     */
    public final boolean update() {
        boolean changedAny = false, changedDistance = false, changedProx = false;
        int cntVisible = 0;
        int sum = 0;

        final long now = SystemClock.elapsedRealtime();
        final long earliest = now - 25 * 1000;
        // Samples exactly 25 s old are dropped as well.
        while (!samples.isEmpty() && samples.get(0).timestamp <= earliest) {
            samples.remove(0);
        }
        if (samples.isEmpty()) {
            // Beacon is gone.
            beacon.setDistance(-1);
            beacon.samples = 0;

            // The listener hears of the disappearance once, because later empty updates find
            // proximity already 0.
            if (beacon.proximity != 0) {
                updateProximity((byte)0);
                listener.onUpdate(beacon, true, true);
            }
        } else {
            final long earliestPlus = now - 9 * 1000;
            // Only samples from the last 9 s count; older ones still inside 25 s keep the beacon
            // present without affecting the average.
            for (int sampleIndex = 0; sampleIndex < samples.size(); ++sampleIndex) {
                BeaconSample sample = samples.get(sampleIndex);
                if (sample.timestamp > earliestPlus) {
                    ++cntVisible;
                    sum += sample.rssi;
                }
            }

            beacon.samples = cntVisible;
            // With no recent samples, the average, distance and proximity keep their last values,
            // yet the listener is still called with both flags false.
            if (cntVisible > 0) {
                beacon.avgRssi = sum / (float)cntVisible;

                // Type 0 beacons get an average but no distance or proximity.
                if (beacon.getType() != 0) {
                    float value = beacon.avgRssi + txPowerOffset;
                    // Example: avgRssi -11 with offset 0 gives 10^(11/24), about 2.87 m, which
                    // falls in the 1 to 5 m band and yields proximity 2.
                    float distance = (float) Math.pow(10, value / -pathLossExponent);
                    changedDistance = beacon.setDistance(distance);

                    // Judge proximity.
                    byte newProx = beacon.proximity;
                    byte oldProx = beacon.proximity;
                    if (beacon.distance < 0) {
                        // No estimate; keep the current proximity.
                    } else if (beacon.distance < 0.5f) {
                        newProx = 1;
                    } else if (beacon.distance < 1.0f) {
                        // Between 0.5 and 1 m proximity stays 1 only if it was already 1;
                        // otherwise it becomes 2.
                        if (oldProx == 1) {
                            newProx = 1;
                        } else {
                            newProx = 2;
                        }
                    } else if (beacon.distance < 5.0f) {
                        newProx = 2;
                    } else if (beacon.distance < 10.0f) {
                        // Between 5 and 10 m proximity stays 2 when the old value is 0, 1 or 2,
                        // and is 3 only if it was already 3.
                        if (oldProx <= 2) {
                            newProx = 2;
                        } else {
                            newProx = 3;
                        }
                    } else {
                        newProx = 3;
                    }
                    if (newProx != oldProx) {
                        changedProx = true;
                    }
                    if (changedProx) {
                        updateProximity(newProx);
                    }
                }
            }
            listener.onUpdate(beacon, changedProx, changedDistance);
            changedAny = true;
        }
        return changedAny;
    }

    /**
     * Marks the beacon as out of range, if it is not already.
     */
    public final void reset() {
        // Does nothing when proximity is already 0, so the listener is notified once; the retained
        // samples let a later update bring the beacon back.
        if (beacon.proximity != 0) {
            beacon.avgRssi = 0;
            beacon.setDistance(-1);
            beacon.samples = 0;
            byte n = 0;
            updateProximity(n);
            listener.onUpdate(beacon, true, true);
        }
    }
}
