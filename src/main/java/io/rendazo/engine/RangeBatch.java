/*
 * Bundles a set of tracked beacons into range entries for one dispatch. Params, metrics and a
 * location can be supplied later, the location through onLocation.
 */
package io.rendazo.engine;

import android.location.Location;
import android.os.SystemClock;
import android.util.SparseArray;

import io.rendazo.scan.BeaconSample;
import io.rendazo.scan.LocationCallback;
import io.rendazo.scan.SampleProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

final class RangeBatch implements LocationCallback {

    final List<SampleProvider> items;
    SparseArray<Object> params = null;
    SparseArray<Object> metrics = null;
    Location location = null;

    /**
     * @param beacons Collection of beacon samples to include in the batch
     */
    public RangeBatch(Collection<? extends BeaconSample> beacons) {
        final List<SampleProvider> entries =
                new ArrayList<>(beacons.size());
        // One timestamp serves every entry, so all durations in the batch end at the same instant.
        // Building an entry also stores that time as the beacon's lastSeen.
        final long now = SystemClock.elapsedRealtime();
        for (final BeaconSample beacon : beacons) {
            // Each sample must be a TrackedBeacon, or the cast throws.
            entries.add(new RangeEntry((TrackedBeacon) beacon, now));
        }
        this.items = Collections.unmodifiableList(entries);
    }

    @Override
    public final void onLocation(Location location) {
        this.location = location;
    }
}
