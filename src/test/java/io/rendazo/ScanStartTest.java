/*
 * Starts a scan through ScanHarness, feeds it one advertisement and advances simulated time, then
 * checks that the beacon listener got the packet parsed as an Apple_iBeacon with the expected
 * UUID, major and minor. The harness is created inside the test and stopped in tearDown.
 */
package io.rendazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.rendazo.api.Beacon;
import io.rendazo.api.spec.Apple_iBeacon;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanStartTest {
    private ScanHarness android;

    @After
    public void tearDown() {
        android.stop();
    }

    @Test
    public void aScanRequestReportsAnAdvertisedIBeacon() throws Exception {
        android = new ScanHarness();
        // A copy-on-write list lets the scan callback add entries while the test thread reads them
        // without extra locking.
        List<Beacon> seen = new CopyOnWriteArrayList<>();
        // The second listener takes state callbacks, which this test ignores.
        android.start((beacon, event) -> seen.add(beacon), (state, flags) -> { });

        // The assertions below expect this packet to carry the UUID written in it, major 1 and
        // minor 2.
        android.advertise("00:11:22:33:44:55", -60, ScanHarness.hex(
                "02 01 06 1A FF 4C 00 02 15 E2C56DB5DFFB48D2B060D0F5A71096E0 0001 0002 C5"));
        // Results are delivered only as simulated time passes, so without this step seen stays
        // empty and seen.get(0) throws.
        android.pass(Duration.ofSeconds(1));

        assertTrue(seen.get(0) instanceof Apple_iBeacon);
        Apple_iBeacon beacon = (Apple_iBeacon) seen.get(0);
        assertEquals(UUID.fromString("e2c56db5-dffb-48d2-b060-d0f5a71096e0"), beacon.getUuid());
        assertEquals(1, beacon.getMajor());
        assertEquals(2, beacon.getMinor());
    }
}
