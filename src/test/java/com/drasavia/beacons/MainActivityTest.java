/*
 * Exercises the beacons app's MainActivity with its bound MonitorSvc and the SDK service under
 * Robolectric, through ScanHarness. Each test calls launch, which registers the MonitorSvc binder,
 * builds the activity, creates the SDK service it requested and lets one second pass.
 * Advertisements and simulated time then drive what the home screen, the beacon list, the dialogs
 * and the published range payload show. tearDown destroys whatever activity, monitor and SDK
 * service a test left running.
 */
package com.drasavia.beacons;

import static io.rendazo.ScanHarness.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rendazo.CloudHarness;
import io.rendazo.ScanHarness;
import io.rendazo.helpers.ResourceIds;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests fill the %02X slot with 1 or 2, getting two distinct beacons from one frame layout.
     */
    private static final String IBEACON = "02 01 06 1A FF 4C 00 02 15 E2C56DB5DFFB48D2B060D0F5A71096E0 0001 00%02X C5";

    private ScanHarness host;
    private ServiceController<MonitorSvc> monitor;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new ScanHarness();
        // Setting brag_ack to true keeps the about dialog from opening; only the about test clears
        // it so that the dialog appears.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean("brag_ack", true).commit();
    }

    @After
    public void tearDown() {
        // Tests that destroy the controller or the monitor themselves set the field to null, so
        // nothing is destroyed twice.
        if (controller != null) {
            controller.destroy();
        }
        if (monitor != null) {
            monitor.destroy();
        }
        host.stop();
    }

    /** Launches the app: MainActivity, the MonitorSvc it binds, and the SDK service. */
    private void launch() {
        // The binder is registered before the activity is built, so the bind issued during setup
        // connects immediately.
        monitor = Robolectric.buildService(MonitorSvc.class).create();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, MonitorSvc.class), monitor.get().onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // startService reads the start intent the SDK sent during the activity's setup, so it must
        // follow that setup.
        host.startService();
        host.pass(Duration.ofSeconds(1));
    }

    /**
     * Returns the current text of one TextView on the home screen.
     */
    private String home(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeScreenShowsScanStateAndCount() throws Exception {
        launch();
        assertEquals("Scanning…", home(R.id.txtStatus));
        assertEquals("0 beacons around", home(R.id.txtCount));
        // One beacon switches the count to the singular wording.
        host.advertise("00:00:00:00:00:01", -60, hex(String.format(IBEACON, 1)));
        host.pass(Duration.ofSeconds(1));
        assertEquals("1 beacon around", home(R.id.txtCount));
        // Six silent minutes are enough for the unheard beacon to expire, so the count returns to
        // 0.
        host.pass(Duration.ofMinutes(6));
        assertEquals("0 beacons around", home(R.id.txtCount));
    }

    @Test
    public void theListScreenShowsRowsLive() throws Exception {
        launch();
        host.advertise("00:00:00:00:00:01", -60, hex(String.format(IBEACON, 1)));
        host.pass(Duration.ofSeconds(1));
        shadowOf(activity).clickMenuItem(R.id.action_beacons);
        host.pass(Duration.ofSeconds(1));
        // The recycler's first child holds the rows. It has one more child than there are beacons,
        // as AppHost's printing, which starts at index 1, also assumes.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.recycler)).getChildAt(0);
        assertEquals(2, rows.getChildCount());

        // A second beacon adds a row. Beacon 1, heard again at -40, now has two samples, and its
        // row's second text reads Immediate.
        host.advertise("00:00:00:00:00:02", -60, hex(String.format(IBEACON, 2)));
        host.advertise("00:00:00:00:00:01", -40, hex(String.format(IBEACON, 1)));
        host.pass(Duration.ofSeconds(1));
        assertEquals(3, rows.getChildCount());
        TextView samples = rows.getChildAt(1).findViewById(android.R.id.text2);
        assertTrue(samples.getText().toString(), samples.getText().toString().startsWith("Immediate, 2 samples"));
    }

    @Test
    public void theScanModeSettingChangesTheRunningScan() throws Exception {
        launch();
        // Mode 0 at launch. Writing scan_mode "2" must switch the running scan to mode 2 without a
        // relaunch. The lambda wraps InterruptedException because a BooleanSupplier cannot throw
        // checked exceptions.
        assertEquals(0, host.scan().scanSettings().getScanMode());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("scan_mode", "2").commit();
        host.await(() -> {
            try {
                return host.scan().scanSettings().getScanMode() == 2;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void bluetoothOffAsksToEnableItAndARefusalFinishes() throws Exception {
        // With Bluetooth off before launch, the activity's latest dialog is the request to enable
        // it.
        shadowOf(host.adapter).setEnabled(false);
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the work queued by the click before the started activity is read.
        host.settle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertFalse(activity.isFinishing());
        // Cancelling the enable request finishes the activity.
        shadowOf(activity).receiveResult(request.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAboutDialogShowsOnceAndOpensTheWebsite() throws Exception {
        // Clearing every preference, brag_ack included, makes the about dialog show at launch.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().clear().commit();
        launch();
        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        // By default Robolectric records started activities without resolving them, so the first
        // click simply yields the ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // With activity checking on, the view intent matches no activity, so the second click ends
        // in the toast instead.
        shadowOf(host.app).checkActivities(true);
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("No browser on device!", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("brag_ack", false));

        // A relaunch needs the MonitorSvc binder registered again. The latest dialog is still the
        // old one afterwards, so no new about dialog opened.
        controller.destroy();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, MonitorSvc.class), monitor.get().onBind(new Intent()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(about, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void aLocationFixReachesThePublishedRangePayload() throws Exception {
        // The cloud is started before launch so that the app's API calls and MQTT publishes reach
        // it.
        CloudHarness cloud = new CloudHarness();
        // The current default is saved so that finally can restore it for the tests that follow.
        Locale locale = Locale.getDefault();
        try {
            // A locale with a decimal comma must not change what is sent.
            Locale.setDefault(Locale.GERMANY);
            shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            launch();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(48.85);
            fix.setLongitude(2.35);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            host.advertise("00:00:00:00:00:01", -60, hex(String.format(IBEACON, 1)));
            host.pass(Duration.ofSeconds(2));
            // Waits up to 10 s of real time for the first message on a range topic. Its payload
            // must carry the fix as latitude,longitude with six decimals and a point, for example
            // 48.85 becoming "48.850000".
            host.await(() -> cloud.published.stream().anyMatch(m -> m.startsWith("range ")));
            String range = cloud.published.stream().filter(m -> m.startsWith("range ")).findFirst().get();
            assertTrue(range, range.contains("\"location\":\"48.850000,2.350000\""));
        } finally {
            Locale.setDefault(locale);
            // Nulling the controller after destroying it keeps tearDown from destroying it a
            // second time.
            controller.destroy();
            controller = null;
            cloud.stop();
        }
    }

    @Test
    public void aSuspendedLocationConnectionResumesAndItsUpdatesEndWithTheMonitor() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        LocationMonitor location = monitor.get().locationMonitor;
        // Play services suspends the connection, then reconnects by itself.
        location.onConnectionSuspended(1);
        location.onConnected(null);
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        // After a suspend and a reconnect there is exactly one update listener; the reconnect must
        // not add a second.
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        // Destroying the monitor removes the location listener; nulling the field keeps tearDown
        // from destroying it again.
        monitor.destroy();
        monitor = null;
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theListOpenedBeforeTheMonitorIsBoundSurvivesANewBeacon() throws Exception {
        // MonitorSvc cannot be bound, so the activity runs without its monitor.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, MonitorSvc.class));
        launch();
        shadowOf(activity).clickMenuItem(R.id.action_beacons);
        host.advertise("00:00:00:00:00:01", -60, hex(String.format(IBEACON, 1)));
        host.pass(Duration.ofSeconds(1));
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.recycler)).getChildAt(0);
        // The list opened without a monitor shows no rows, and a beacon arriving meanwhile must
        // not break it.
        assertEquals(0, rows.getChildCount());
    }
}
