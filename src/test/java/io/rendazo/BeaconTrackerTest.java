/*
 * Drives BeaconTracker directly, without a scanner. Samples are added with chosen RSSI values,
 * update() is called, and Robolectric's system clock is advanced by hand to check the tracker's
 * timing rules. One test shows that the proximity label depends on where the beacon was heard
 * before. The other checks when samples are dropped, what update() returns and how often the
 * listener runs.
 */
package io.rendazo;

import static io.rendazo.ScanHarness.hex;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BeaconTrackerTest {
    /**
     * Samples are given as offsets from this value, so offset 4 becomes an RSSI of -55 and offset
     * -20 becomes -79.
     */
    private static final byte MEASURED_POWER = -59;

    /** A tracked iBeacon with one sample per entry, each 10 s after the last (so averages do not mix). */
    private static String proximityAfter(int... relativeRssi) {
        BeaconFrameParser frame = new BeaconFrameParser();
        frame.frame = hex("E2C56DB5DFFB48D2B060D0F5A71096E0 0001 0002 C5");
        frame.type = 1;
        frame.address = "00:11:22:33:44:55";
        // The frame is typed 1 with a fixed payload, so getDescription reports the label computed
        // from the samples. The listener ignores every update.
        BeaconTracker tracker = new BeaconTracker(BeaconFactory.fromScanRecord(frame), (b, p, d) -> { });
        for (int rssi : relativeRssi) {
            tracker.addSample(new BeaconSample(null, rssi + MEASURED_POWER, null), MEASURED_POWER);
            tracker.update();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        }
        return tracker.getBeacon().getDescription();
    }

    @Test
    public void proximityHasHysteresisAtItsEdges() {
        // 0.68 m: Near when coming from afar, still Immediate when coming from 0.38 m
        assertEquals("Near", proximityAfter(4));
        // The first sample is at offset 10 and the second at 4, ten seconds later; only this
        // history differs from the call above.
        assertEquals("Immediate", proximityAfter(10, 4));
        // 6.8 m: Near when coming closer from nowhere, still Far when coming from 12 m
        assertEquals("Near", proximityAfter(-20));
        assertEquals("Far", proximityAfter(-26, -20));
        // With -12 before it instead of -26, the same final -20 reads Near, so only the farther
        // start keeps the Far label.
        assertEquals("Near", proximityAfter(-26, -12));
    }

    @Test
    public void samplesOlderThan25SecondsAreDropped() {
        BeaconFrameParser frame = new BeaconFrameParser();
        frame.frame = hex("02 01 06");
        frame.address = "00:11:22:33:44:55";
        int[] updates = new int[1];
        BeaconTracker tracker = new BeaconTracker(BeaconFactory.fromScanRecord(frame), (b, p, d) -> updates[0]++);
        // Measured power 0 and an untyped frame leave only the sample's age to matter.
        tracker.addSample(new BeaconSample(null, -70, null), (byte) 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(24));
        // Twenty-four seconds after the only sample, update() reports a change and the sample list
        // is already empty.
        assertEquals(true, tracker.update());
        assertEquals(0, tracker.getBeacon().getSampleCount());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // One second later nothing changes: update() returns false and the listener has still run
        // only once.
        assertEquals(false, tracker.update());
        assertEquals(1, updates[0]);
        // getTimestamp(true) is still the time the sample was added, 25 000 ms before now (24 s
        // plus 1 s).
        assertEquals(SystemClock.elapsedRealtime() - 25000, tracker.getBeacon().getTimestamp(true));
    }
}
