/*
 * Runs the SDK's scan path end to end under Robolectric. Each test starts a scan request with this
 * class as both callback and listener, pushes advertisements through ScanHarness and lets
 * simulated seconds pass. Beacon events fill byMac and events, listener calls fill states, and the
 * assertions read these records together with the beacons' own getters. The tests cover how each
 * advertisement format is typed and how a beacon object is reused and expired, along with event
 * codes, Bluetooth state changes, scan mode, service shutdown, parcelling and start failures
 * caused by the manifest.
 */
package io.rendazo;

import static io.rendazo.ScanHarness.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Parcel;

import io.rendazo.api.Beacon;
import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.api.BeaconScanRequest;
import io.rendazo.api.spec.AltBeacon;
import io.rendazo.api.spec.Apple_iBeacon;
import io.rendazo.api.spec.EddystoneTelemetryBeacon;
import io.rendazo.api.spec.Nearable;
import io.rendazo.api.spec.SamsungBeacon;
import io.rendazo.api.spec.URIBeacon;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest implements BeaconCallback, BeaconListener {
    /**
     * Ends with a space and no final byte; each test appends that byte, and the measured power
     * follows it: C5 gives -59, C4 gives -60 in the assertions.
     */
    private static final String IBEACON = "02 01 06 1A FF 4C 00 02 15 E2C56DB5DFFB48D2B060D0F5A71096E0 0001 0002 ";

    /**
     * A new harness per test resets the SDK singletons, so beacons, listeners and the service do
     * not carry over between tests.
     */
    private ScanHarness android;
    /**
     * Holds the latest Beacon reported for each address; a later event for the same address
     * replaces the entry.
     */
    private final Map<String, Beacon> byMac = new ConcurrentHashMap<>();
    /**
     * Event codes in arrival order; tests clear the list to look only at what follows.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    /**
     * Each listener call is recorded as "state,flags", for example "1,0" once scanning has
     * started.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();

    @Override
    public void onBeaconEvent(Beacon beacon, int event) {
        byMac.put(beacon.getMacAddress(), beacon);
        events.add(event);
    }

    @Override
    public void onNetworkChanged(int state, int flags) {
        states.add(state + "," + flags);
    }

    @Before
    public void setUp() throws Exception {
        android = new ScanHarness();
    }

    @After
    public void tearDown() {
        android.stop();
    }

    /**
     * Lets one simulated second pass, then fails with the first address that has had no event yet.
     */
    private void seeAll(String... macs) {
        android.pass(Duration.ofSeconds(1));
        for (String mac : macs) {
            assertTrue(mac, byMac.containsKey(mac));
        }
    }

    /** The event of the next second. */
    private int nextEvent() {
        // Clearing first means only this second's events count. If none arrives, get(-1) throws
        // IndexOutOfBoundsException.
        events.clear();
        android.pass(Duration.ofSeconds(1));
        return events.get(events.size() - 1);
    }

    @Test
    public void eachAdvertisementFormatBecomesItsBeaconType() throws Exception {
        // Ten advertisements of different formats arrive from ten addresses, and each must reach
        // the callback before its type and fields are checked.
        android.start(this, this);
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        android.advertise("00:00:00:00:00:02", -60, hex("03 03 D8 FE 0D 16 D8 FE 00 EB 02 676F6F676C65 07"));
        android.advertise("00:00:00:00:00:03", -60, hex("03 03 AA FE 0E 16 AA FE 10 EB 03 6578616D706C65 07"));
        android.advertise("00:00:00:00:00:04", -60, hex("1B FF 4C 00 BE AC 000102030405060708090A0B0C0D0E0F10111213 C5 00"));
        android.advertise("00:00:00:00:00:05", -60, hex("15 FF 4C 00 02 03 0102030405 C5 11223344556677889900"));
        android.advertise("00:00:00:00:00:06", -60, hex("16 FF 5D 01 01 D0D1D2D3D4D5D6D7 A0A1A2A3A4A5A6A7A8A9"));
        // This address repeats six bytes that appear inside its own payload (66778899AABB).
        android.advertise("66:77:88:99:AA:BB", -60, hex("10 FF 75 00 42 04 01 80 00 66778899AABB 01 02"));
        android.advertise("00:00:00:00:00:07", -60, hex("11 16 AA FE 20 00 0BB8 1980 0000000A 00000100"));
        android.advertise("00:00:00:00:00:08", -60, hex("17 16 AA FE 00 EB 00112233445566778899 AABBCCDDEEFF 0000"));
        android.advertise("00:00:00:00:00:09", -60, hex("02 01 06 05 09 41424344"));
        seeAll("00:00:00:00:00:01", "00:00:00:00:00:02", "00:00:00:00:00:03", "00:00:00:00:00:04",
                "00:00:00:00:00:05", "00:00:00:00:00:06", "66:77:88:99:AA:BB", "00:00:00:00:00:07",
                "00:00:00:00:00:08", "00:00:00:00:00:09");

        Apple_iBeacon ibeacon = (Apple_iBeacon) byMac.get("00:00:00:00:00:01");
        assertEquals(1, ibeacon.getType());
        assertEquals("e2c56db5-dffb-48d2-b060-d0f5a71096e0", ibeacon.getUuid().toString());
        assertEquals(1, ibeacon.getMajor());
        assertEquals(2, ibeacon.getMinor());
        assertEquals(-59, ibeacon.getMeasuredPower());
        assertEquals("http://google.com", ((URIBeacon) byMac.get("00:00:00:00:00:02")).getUri());
        assertEquals("https://example.com", ((URIBeacon) byMac.get("00:00:00:00:00:03")).getUri());
        assertEquals(2, byMac.get("00:00:00:00:00:03").getType());
        assertTrue(byMac.get("00:00:00:00:00:04") instanceof AltBeacon);
        assertEquals(3, byMac.get("00:00:00:00:00:04").getType());
        SamsungBeacon samsung = (SamsungBeacon) byMac.get("00:00:00:00:00:05");
        assertEquals(4, samsung.getType());
        // getData spaces the bytes for this type but not for the Nearable below, whose data comes
        // back as one run of hex digits.
        assertEquals("11 22 33 44 55 66 77 88 99 00", ((BaseBeacon) samsung).getData());
        Nearable nearable = (Nearable) byMac.get("00:00:00:00:00:06");
        assertEquals(5, nearable.getType());
        assertEquals("A0A1A2A3A4A5A6A7A8A9", ((BaseBeacon) nearable).getData());
        BaseBeacon samsungRaw = (BaseBeacon) byMac.get("66:77:88:99:AA:BB");
        assertEquals(6, samsungRaw.getType());
        assertEquals("42 04 01 80 00 66 77 88 99 AA BB 01 02", samsungRaw.getData());
        EddystoneTelemetryBeacon tlm = (EddystoneTelemetryBeacon) byMac.get("00:00:00:00:00:07");
        assertEquals(7, tlm.getType());
        assertTrue(tlm.toString(), tlm.toString().startsWith("voltage='3000' temp='25.5', pduCount=10, uptime=256"));
        assertEquals(8, byMac.get("00:00:00:00:00:08").getType());
        // Flags and a name alone match no beacon format, yet still yield a beacon, of type 0.
        assertEquals(0, byMac.get("00:00:00:00:00:09").getType());
    }

    @Test
    public void aRepeatedAdvertisementUpdatesTheSameBeacon() throws Exception {
        android.start(this, this);
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        seeAll("00:00:00:00:00:01");
        Beacon first = byMac.get("00:00:00:00:00:01");
        // The same frame, except for its last byte, arrives from another address.
        android.advertise("00:00:00:00:00:02", -60, hex(IBEACON + "C4"));
        seeAll("00:00:00:00:00:02");
        assertEquals(-60, first.getMeasuredPower());
        // The beacon is found again by its frame rather than its address: the same object comes
        // back, carrying the newer address and the newer frame's measured power.
        assertSame(first, byMac.get("00:00:00:00:00:02"));
        assertEquals("00:00:00:00:00:02", first.getMacAddress());
    }

    @Test
    public void eventsFlagProximityAndDistanceChanges() throws Exception {
        android.start(this, this);
        // At -50, with measured power -59, the beacon reads Immediate, and the last event of that
        // second is 3.
        android.advertise("00:00:00:00:00:01", -50, hex(IBEACON + "C5"));
        assertEquals(3, nextEvent());
        Beacon beacon = byMac.get("00:00:00:00:00:01");
        assertEquals("Immediate", beacon.getDescription());
        // At -54 it stays Immediate, and that second's event is 2 rather than 3.
        android.advertise("00:00:00:00:00:01", -54, hex(IBEACON + "C5"));
        assertEquals(2, nextEvent());
        assertEquals("Immediate", beacon.getDescription());
        // After ten silent seconds, a second with no new sample ends with event 0.
        android.pass(Duration.ofSeconds(10));
        assertEquals(0, nextEvent());
        // A sample at -90 moves the beacon to Far with a distance above 10, and the event is 3
        // again.
        android.advertise("00:00:00:00:00:01", -90, hex(IBEACON + "C5"));
        assertEquals(3, nextEvent());
        assertEquals("Far", beacon.getDescription());
        assertTrue(beacon.getDistance() > 10);
    }

    @Test
    public void aBeaconNoLongerHeardGoesUnknownThenExpires() throws Exception {
        android.start(this, this);
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        seeAll("00:00:00:00:00:01");
        Beacon beacon = byMac.get("00:00:00:00:00:01");
        // After 25 s without a sample the beacon reads Unknown with distance -1, reported by a
        // final event 3.
        android.pass(Duration.ofSeconds(25));
        assertEquals("Unknown", beacon.getDescription());
        assertEquals(-1f, beacon.getDistance(), 0f);
        assertEquals(3, (int) events.get(events.size() - 1));

        events.clear();
        // The advertisement came about 26 s earlier. No event comes during the next four minutes,
        // up to about 4 min 26 s, and event 4 arrives within the minute after that, so expiry
        // falls between those two points.
        android.pass(Duration.ofMinutes(4));
        assertTrue(events.isEmpty());
        android.pass(Duration.ofMinutes(1));
        assertEquals(4, (int) events.get(events.size() - 1));
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        android.pass(Duration.ofSeconds(1));
        // After expiry, the same frame creates a new Beacon object instead of reviving the old
        // one.
        assertNotSame(beacon, byMac.get("00:00:00:00:00:01"));
    }

    @Test
    public void theListenerHearsScanningStartAndStop() throws Exception {
        android.start(this, this);
        // Scanning reports "1,0"; once the adapter turns off, the listener hears "0,1".
        android.await(() -> states.contains("1,0"));
        bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
        android.await(() -> states.contains("0,1"));
    }

    @Test
    public void bluetoothOffResetsTrackersAndOnScansAgain() throws Exception {
        android.start(this, this);
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        seeAll("00:00:00:00:00:01");
        Beacon beacon = byMac.get("00:00:00:00:00:01");
        events.clear();
        bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
        // Turning Bluetooth off resets the tracker: an event 3 follows and the beacon reads
        // Unknown.
        android.await(() -> events.contains(3));
        assertEquals("Unknown", beacon.getDescription());

        states.clear();
        bluetooth(BluetoothAdapter.STATE_ON);
        // Once Bluetooth is back on and scanning restarts, the same Beacon object takes the new
        // sample and reads Near.
        android.await(() -> states.contains("1,0"));
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        android.pass(Duration.ofSeconds(1));
        assertEquals("Near", beacon.getDescription());
    }

    private void bluetooth(int state) {
        // The adapter is enabled only for STATE_ON, so with STATE_TURNING_OFF it already reads as
        // disabled when the broadcast carrying that state is handled.
        shadowOf(android.adapter).setEnabled(state == BluetoothAdapter.STATE_ON);
        android.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    @Test
    public void theLastRequestsStopShutsTheServiceDown() throws Exception {
        BeaconScanRequest request = android.start(this, this);
        android.await(() -> states.contains("1,0"));
        // Stopping the only request does not stop the service yet; no stop has been recorded.
        request.stop();
        assertEquals(null, shadowOf(android.app).getNextStoppedService());

        // Stopping the engine's scanner stops the service, clears the manager's client and
        // context, and leaves no bound connection.
        io.rendazo.engine.BeaconManager.getInstance().scanner.stop();
        Intent stopped = shadowOf(android.app).getNextStoppedService();
        assertEquals(BeaconsService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(null, BeaconManager.getInstance().client);
        assertEquals(null, BeaconManager.getInstance().context);
        assertTrue(shadowOf(android.app).getBoundServiceConnections().isEmpty());

        // Scanning again in the same process starts and stops the same way.
        android.stop();
        // Clearing the states makes the await below wait for a fresh "1,0". No new harness is
        // built, so the second round starts from what the first shutdown left.
        states.clear();
        request = android.start(this, this);
        android.await(() -> states.contains("1,0"));
        request.stop();
        io.rendazo.engine.BeaconManager.getInstance().scanner.stop();
        stopped = shadowOf(android.app).getNextStoppedService();
        assertEquals(BeaconsService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(null, BeaconManager.getInstance().client);
    }

    @Test
    public void aCallbackMayStopItsOwnRequestWhileEventsAreDispatched() throws Exception {
        // A one-element array lets the lambda refer to the request that is assigned only after the
        // lambda is built.
        BeaconScanRequest[] once = new BeaconScanRequest[1];
        once[0] = io.rendazo.api.BeaconManager.newScanRequest().setCallback((beacon, event) -> once[0].stop());
        android.start(this, this);
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        seeAll("00:00:00:00:00:01");
        assertFalse(BeaconManager.getInstance().listeners.contains(once[0]));
    }

    @Test
    public void beaconsCompareByProximityThenDistance() throws Exception {
        android.start(this, this);
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON + "C5"));
        // The replace changes the minor from 2 to 3 and to 4, giving three distinct beacons: two
        // at -60 and one at -90.
        android.advertise("00:00:00:00:00:02", -60, hex(IBEACON.replace("0002 ", "0003 ") + "C5"));
        android.advertise("00:00:00:00:00:03", -90, hex(IBEACON.replace("0002 ", "0004 ") + "C5"));
        seeAll("00:00:00:00:00:01", "00:00:00:00:00:02", "00:00:00:00:00:03");
        Beacon near = byMac.get("00:00:00:00:00:01");
        Beacon twin = byMac.get("00:00:00:00:00:02");
        Beacon far = byMac.get("00:00:00:00:00:03");
        // compareSignal is 0 for a beacon compared with itself and for two beacons at the same
        // RSSI, in either order. It is negative when the first beacon is the nearer one, and the
        // sign flips when the arguments swap.
        assertEquals(0, near.compareSignal(near));
        assertEquals(0, near.compareSignal(twin));
        assertEquals(0, twin.compareSignal(near));
        assertTrue(near.compareSignal(far) < 0 && far.compareSignal(near) > 0);
    }

    @Test
    public void setScanModeRestartsTheRunningScanInThatMode() throws Exception {
        android.start(this, this);
        assertEquals(0, android.scan().scanSettings().getScanMode());
        // Changing the mode restarts the running scan. The newest scan runs in mode 2, and the
        // stop along the way is recorded as "0,0".
        io.rendazo.api.BeaconManager.setScanMode(2);
        android.await(() -> {
            try {
                return android.scan().scanSettings().getScanMode() == 2;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        android.await(() -> states.contains("0,0"));

        // Mode 3 is not taken: the stored scan mode stays 2.
        io.rendazo.api.BeaconManager.setScanMode(3);
        assertEquals(2, BeaconManager.getInstance().scanMode);
    }

    @Test
    public void bootCompletedStartsTheService() {
        // Only the main looper is idled, so the check is that the broadcast led to a start request
        // for the service, not that the service ran.
        android.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.app.getMainLooper()).idle();
        assertEquals(BeaconsService.class.getName(),
                shadowOf(android.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void beaconsOfEveryTypeSurviveAnIntent() throws Exception {
        android.start(this, this);
        List<String> ads = new ArrayList<>();
        ads.add(IBEACON + "C5");
        ads.add("0D 16 D8 FE 00 EB 02 676F6F676C65 07");
        ads.add("1B FF 4C 00 BE AC 000102030405060708090A0B0C0D0E0F10111213 C5 00");
        ads.add("15 FF 4C 00 02 03 0102030405 C5 11223344556677889900");
        ads.add("16 FF 5D 01 01 D0D1D2D3D4D5D6D7 A0A1A2A3A4A5A6A7A8A9");
        // The %02X slot is filled with i + 1, so these six address-like bytes match this frame's
        // address, 00:00:00:00:00:06. Frames without a slot ignore the extra argument.
        ads.add("10 FF 75 00 42 04 01 80 00 0000000000%02X 01 02");
        ads.add("11 16 AA FE 20 00 0BB8 1980 0000000A 00000100");
        ads.add("17 16 AA FE 00 EB 00112233445566778899 AABBCCDDEEFF 0000");
        ads.add("02 01 06 05 09 41424344");
        String[] macs = new String[ads.size()];
        for (int i = 0; i < ads.size(); i++) {
            macs[i] = String.format("00:00:00:00:00:%02X", i + 1);
            android.advertise(macs[i], -60, hex(String.format(ads.get(i), i + 1)));
        }
        seeAll(macs);

        for (String mac : macs) {
            Beacon beacon = byMac.get(mac);
            Parcel parcel = Parcel.obtain();
            // Writing the whole Intent to a Parcel, rewinding to position 0 and reading it back
            // sends each Beacon through its Parcelable code.
            new Intent().putExtra("beacon", beacon).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent back = Intent.CREATOR.createFromParcel(parcel);
            // The extras class loader must be set before getParcelableExtra, so the Beacon classes
            // can be found while unparcelling.
            back.setExtrasClassLoader(getClass().getClassLoader());
            Beacon copy = back.getParcelableExtra("beacon");
            // The copy is a distinct object with the same type, full key, data, address and
            // description.
            assertNotSame(beacon, copy);
            assertEquals(beacon.getType(), copy.getType());
            assertEquals(((BaseBeacon) beacon).getFullKey(), ((BaseBeacon) copy).getFullKey());
            assertEquals(((BaseBeacon) beacon).getData(), ((BaseBeacon) copy).getData());
            assertEquals(beacon.getMacAddress(), copy.getMacAddress());
            assertEquals(beacon.getDescription(), copy.getDescription());
        }
    }

    @Test
    public void startFailsWithoutTheAppKeyOrTheService() throws Exception {
        String pkg = android.app.getPackageName();
        // With the app key removed from the package's meta-data, start must throw with this exact
        // message.
        shadowOf(android.app.getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.remove("io.rendazo.appKey");
        expectFailure("Missing <meta-data> app-key attribute for BeaconsSDK in your manifest file.");
        // Restoring a key lets the second check get past the app-key step.
        shadowOf(android.app.getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.metaData.putString("io.rendazo.appKey", "4242");

        // A fresh harness clears any singletons the failed start may have set, before the service
        // declarations are removed.
        android = new ScanHarness();
        shadowOf(android.app.getPackageManager()).getInternalMutablePackageInfo(pkg).services = null;
        expectFailure("RendaZo SDK error: missing <service> tag in your manifest");
    }

    private void expectFailure(String message) {
        // fail throws an AssertionError, which the IllegalArgumentException catch does not stop,
        // so a start that succeeds fails the test.
        try {
            io.rendazo.api.BeaconManager.newScanRequest().setCallback(this).setListener(this).start(android.app);
            fail("started");
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
