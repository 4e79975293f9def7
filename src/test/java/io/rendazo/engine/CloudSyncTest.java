/*
 * Tests BeaconManager's cloud side against a CloudHarness that records API requests as "path body"
 * strings and MQTT messages as "topic payload" strings. Each test builds a fresh CloudHarness and
 * ScanHarness, usually starts the engine through startEngine, and then drives it with
 * advertisements, broadcasts or forced API failures. The assertions read engine fields directly:
 * config, prefs, mqtt, the beacon maps and the worker's pending jobs. Because the engine works
 * asynchronously, most checks poll with android.await rather than asserting at once.
 */
package io.rendazo.engine;

import static io.rendazo.ScanHarness.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.rendazo.CloudHarness;
import io.rendazo.ScanHarness;
import io.rendazo.api.Beacon;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * The packet the engine uploads and gets back as a tracked app beacon with id 1.
     */
    private static final String IBEACON = "02 01 06 1A FF 4C 00 02 15 E2C56DB5DFFB48D2B060D0F5A71096E0 0001 0002 C5";
    /**
     * The packet the engine uploads and then keeps only in knownBeacons, where it reports type 7.
     */
    private static final String TLM = "11 16 AA FE 20 00 0BB8 1980 0000000A 00000100";
    /**
     * The expected status message, with %s filled by "on" or "off"; for example "on" gives the
     * "clients/status" topic, then a space, then the JSON with "status":"on".
     */
    private static final String STATUS = "clients/status {\"clientId\":\"comdrasaviabeacons4242\",\"status\":\"%s\"}";

    private ScanHarness android;
    private CloudHarness cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudHarness();
        android = new ScanHarness();
    }

    @After
    public void tearDown() throws Exception {
        android.stop();
        cloud.stop();
    }

    /**
     * Starts with no-op listeners and waits for config.accessToken, which the tests use as the
     * sign that startup has finished. getInstance returns the engine that this start created.
     */
    private BeaconManager startEngine() throws InterruptedException {
        android.start((beacon, event) -> { }, (state, flags) -> { });
        BeaconManager engine = BeaconManager.getInstance();
        android.await(() -> engine.config.accessToken != null);
        return engine;
    }

    /**
     * The trailing space makes the prefix match one path exactly: "app/config " does not match a
     * longer path that merely begins with "app/config".
     */
    private long requests(String path) {
        return cloud.api.requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @Test
    public void registeringKeepsTheAuthTokenForLaterStarts() throws Exception {
        BeaconManager engine = startEngine();
        String auth = engine.prefs.getString("auth", null);
        assertNotNull(auth);
        assertEquals(auth, engine.config.auth);
        // The request text is passed as the failure message so that a mismatch shows the whole
        // request body.
        assertTrue(cloud.api.requests.get(0), cloud.api.requests.get(0).contains("\"package\":\"com.drasavia.beacons\""));
        assertTrue(cloud.api.requests.get(0).contains("\"app\":4242"));

        android.stop();
        android = new ScanHarness();
        BeaconManager again = startEngine();
        assertEquals(auth, again.config.auth);
        assertEquals(1, requests("app/register"));
        assertEquals(2, requests("app/config"));
    }

    @Test
    public void theConfigSetsTokenHeartbeatAndMqtt() throws Exception {
        BeaconManager engine = startEngine();
        assertEquals(15000L, engine.intervalMs);
        MqttConnection mqtt = engine.mqtt;
        assertEquals(CloudHarness.BROKER, mqtt.brokerUri);
        assertEquals("range", mqtt.topic);
        assertEquals("clients/status", mqtt.willTopic);
        assertEquals(60, mqtt.timeout);
    }

    @Test
    public void uploadedBeaconsBecomeAppBeaconsOrAreIgnored() throws Exception {
        BeaconManager engine = startEngine();
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON));
        android.advertise("00:00:00:00:00:02", -60, hex(TLM));
        android.pass(Duration.ofSeconds(2));
        // The two sizes are polled together, because the cloud replies arrive asynchronously after
        // simulated time passes.
        android.await(() -> engine.appBeacons.size() == 1 && engine.knownBeacons.size() == 1);
        TrackedBeacon tracked = engine.appBeacons.values().iterator().next();
        assertEquals(1L, tracked.id);
        assertEquals("beacons/1", tracked.path);
        Beacon ignored = engine.knownBeacons.iterator().next();
        assertEquals(7, ignored.getType());
        assertTrue(engine.pendingBeacons.isEmpty());
    }

    @Test
    public void batchesArePublishedAndPathValuesKept() throws Exception {
        BeaconManager engine = startEngine();
        Location location = new Location("test");
        location.setLatitude(1.5);
        location.setLongitude(-0.25);
        // The observer gives each batch the location, so the range message carries it formatted
        // with six decimals: 1.5 and -0.25 become "1.500000,-0.250000".
        engine.addObserver(batch -> batch.onLocation(location));
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON));
        android.pass(Duration.ofSeconds(2));
        android.await(() -> cloud.published.stream().anyMatch(m -> m.startsWith("range ")));
        assertTrue(cloud.published.toString(), cloud.published.contains(String.format(STATUS, "on")));
        String range = cloud.published.stream().filter(m -> m.startsWith("range ")).findFirst().get();
        assertTrue(range, range.contains("\"location\":\"1.500000,-0.250000\""));
        assertTrue(range, range.contains("\"id\":1"));
        assertTrue(range, range.contains("\"newRange\":2"));

        MqttConnection mqtt = engine.mqtt;
        // Waits until the outgoing MQTT queue has drained before the broker sends values to the
        // tracked beacon.
        android.await(() -> mqtt.pending.isEmpty());
        TrackedBeacon tracked = engine.appBeacons.values().iterator().next();
        // A value published under beacons/1 is stored in tracked.pending at the remaining path,
        // /x/y. An empty payload then removes it, which leaves only the root "/".
        cloud.publish("beacons/1/x/y", "5");
        android.await(() -> tracked.pending != null && tracked.pending.toString().contains("/x/y = 5"));
        cloud.publish("beacons/1/x/y", "");
        android.await(() -> tracked.pending.toString().equals("/"));
    }

    @Test
    public void bluetoothOffPublishesOffAndDisconnects() throws Exception {
        BeaconManager engine = startEngine();
        android.advertise("00:00:00:00:00:01", -60, hex(IBEACON));
        android.pass(Duration.ofSeconds(2));
        // The client must be connected and its queue empty first, so that the "off" status seen
        // below comes from the Bluetooth change.
        android.await(() -> engine.mqtt.client != null && engine.mqtt.pending.isEmpty());

        // The adapter is disabled and the broadcast sent, which should make the engine publish
        // "off" and then drop its MQTT client.
        shadowOf(android.adapter).setEnabled(false);
        android.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        android.await(() -> cloud.published.contains(String.format(STATUS, "off")));
        android.await(() -> engine.mqtt.client == null);
    }

    @Test
    public void aFailedRequestIsRetriedLaterOrWhenTheNetworkComesBack() throws Exception {
        cloud.api.failWith = 500;
        android.start((beacon, event) -> { }, (state, flags) -> { });
        BeaconManager engine = BeaconManager.getInstance();
        android.await(() -> requests("app/register") == 1 && delay(engine) > 0);
        int first = delay(engine);
        assertTrue(first >= 3 && first <= 7);

        connectivityBack();
        android.await(() -> requests("app/register") == 2 && delay(engine) > first);

        cloud.api.failWith = 0;
        long start = System.nanoTime();
        // Connectivity is rebroadcast on every poll, so each check gets a new chance to trigger a
        // retry.
        android.await(() -> {
            connectivityBack();
            return engine.config.auth != null;
        });
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
    }

    @Test
    public void aReplyWithoutContentIsNoAnswerAndIsRetried() throws Exception {
        cloud.api.failWith = 204;
        android.start((beacon, event) -> { }, (state, flags) -> { });
        BeaconManager engine = BeaconManager.getInstance();
        android.await(() -> requests("app/register") == 1 && delay(engine) > 0);
    }

    @Test
    public void aDeviceWithoutMobileDataStartsOfflineOnWifiDown() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) android.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(startEngine().online);
    }

    /**
     * Reads the delay of the first job queued on the worker, or 0 when nothing is queued, so a
     * value above 0 means a retry is waiting.
     */
    private static int delay(BeaconManager engine) {
        return engine.worker.pending.isEmpty() ? 0 : engine.worker.pending.get(0).getDelaySeconds();
    }

    /**
     * Sends a connectivity broadcast that reports Wi-Fi as connected.
     */
    private void connectivityBack() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        android.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
    }
}
