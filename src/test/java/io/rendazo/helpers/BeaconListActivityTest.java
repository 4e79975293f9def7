/*
 * Runs BeaconListActivity under Robolectric, driving it through a ScanHarness. launch sets the
 * activity up, starts the scan service and lets one simulated second pass. Each test then
 * advertises packets or changes Bluetooth state, advances time, and reads the toolbar title and
 * the list rows. Inside the recycler, child 0 stays even when no beacon is left, so beacon rows
 * start at index 1.
 */
package io.rendazo.helpers;

import static io.rendazo.ScanHarness.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import io.rendazo.ScanHarness;
import io.rendazo.api.Beacon;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BeaconListActivityTest {
    /**
     * %02X fills the low byte of the minor, so the value 2 gives minor 0002, and each index i
     * gives a distinct beacon.
     */
    private static final String IBEACON = "02 01 06 1A FF 4C 00 02 15 E2C56DB5DFFB48D2B060D0F5A71096E0 0001 00%02X C5";

    private ScanHarness host;
    private ActivityController<BeaconListActivity> controller;
    private BeaconListActivity activity;

    @Before
    public void setUp() throws Exception {
        host = new ScanHarness();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void launch() {
        // The activity is set up before the service starts, and the simulated second lets scanning
        // begin before any advertisement.
        controller = Robolectric.buildActivity(BeaconListActivity.class).setup();
        activity = controller.get();
        host.startService();
        host.pass(Duration.ofSeconds(1));
    }

    private ViewGroup rows() {
        // The recycler's first child is the ViewGroup that holds the rows.
        return (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.recycler)).getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(ResourceIds.toolbar)).getTitle().toString();
    }

    @Test
    public void theListShowsARowPerBeaconAndFollowsThem() throws Exception {
        launch();
        host.advertise("00:00:00:00:00:01", "Kitchen", -60, hex(String.format(IBEACON, 2)));
        host.pass(Duration.ofSeconds(1));
        assertEquals("Just one beacon found", title());
        // Rows keep the order in which the beacons were advertised, and each packet kind fills
        // txtURL with its own text, checked below at rows 2 to 5.
        host.advertise("00:00:00:00:00:02", -60, hex("03 03 D8 FE 0D 16 D8 FE 00 EB 02 676F6F676C65 07"));
        host.advertise("00:00:00:00:00:03", -60, hex("16 FF 5D 01 01 D0D1D2D3D4D5D6D7 A0A1A2A3A4A5A6A7A8A9"));
        host.advertise("00:00:00:00:00:04", -60, hex("15 FF 4C 00 02 03 0102030405 C5 11223344556677889900"));
        host.advertise("00:00:00:00:00:05", -60, hex("02 01 06 05 09 41424344"));
        host.pass(Duration.ofSeconds(1));
        assertEquals("5 beacons found!", title());
        // There are six children because the extra row at index 0 sits on top of the five beacon
        // rows.
        assertEquals(6, rows().getChildCount());

        View apple = rows().getChildAt(1);
        assertEquals("Kitchen", text(apple, android.R.id.text1));
        assertEquals("Near, 1 samples, 1.10 meters", text(apple, android.R.id.text2));
        assertEquals("RSSI / Measured Power: -60.0 dB / -59 dB", text(apple, ResourceIds.txtRssi));
        assertEquals("MAC Address: 00:00:00:00:00:01", text(apple, ResourceIds.txtAddr));
        assertTrue(text(apple, ResourceIds.txtLastUpdate).matches("Last seen: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1\n2", text(apple, ResourceIds.txtIdentifiersQuick));
        assertEquals("e2c56db5-dffb-48d2-b060-d0f5a71096e0", text(apple, ResourceIds.txtUUID));
        assertEquals("Name unavailable", text(rows().getChildAt(2), android.R.id.text1));
        assertEquals("http://google.com", text(rows().getChildAt(2), ResourceIds.txtURL));
        assertTrue(text(rows().getChildAt(3), ResourceIds.txtURL).startsWith("nearable='D0D1D2D3D4D5D6D7'"));
        assertEquals("Samsung beacon", text(rows().getChildAt(4), ResourceIds.txtURL));
        assertTrue(text(rows().getChildAt(5), ResourceIds.txtURL).startsWith("packet=02 01 06"));

        // A second advertisement from the same MAC address with a stronger signal updates the
        // existing row: 2 samples, now Immediate.
        host.advertise("00:00:00:00:00:01", "Kitchen", -40, hex(String.format(IBEACON, 2)));
        host.pass(Duration.ofSeconds(1));
        assertTrue(text(rows().getChildAt(1), android.R.id.text2).startsWith("Immediate, 2 samples"));

        // After six silent minutes every beacon row is dropped, and only child 0 remains.
        host.pass(Duration.ofMinutes(6));
        assertEquals(1, rows().getChildCount());
    }

    @Test
    public void theTitleShowsTheScanState() throws Exception {
        launch();
        assertEquals("Scanning...", title());
        shadowOf(host.adapter).setEnabled(false);
        host.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        host.await(() -> title().equals("Beacons"));
    }

    @Test
    public void bluetoothOffAsksToEnableItOrCloses() throws Exception {
        shadowOf(host.adapter).setEnabled(false);
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs the pending work, so the started activity and the finishing state can be
        // checked.
        host.settle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(1, request.requestCode);

        controller.pause().resume();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowReturnsItsBeaconAndTheArrowTogglesDetails() throws Exception {
        launch();
        host.advertise("00:00:00:00:00:01", -60, hex(String.format(IBEACON, 2)));
        host.pass(Duration.ofSeconds(1));
        View row = rows().getChildAt(1);
        ImageView arrow = row.findViewById(ResourceIds.imgArrow);
        View details = row.findViewById(ResourceIds.groupDetails);
        assertEquals(View.GONE, details.getVisibility());
        arrow.performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(DrawableIds.arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertEquals(DrawableIds.arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        row.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Beacon chosen = shadowOf(activity).getResultIntent().getParcelableExtra("beacon");
        assertEquals("00:00:00:00:00:01", chosen.getMacAddress());
    }

    @Test
    public void scrollingDownHidesTheToolbarAndUpShowsIt() throws Exception {
        launch();
        // Twenty beacons, each with MAC last byte and minor equal to i, make the list long enough
        // to scroll.
        for (int i = 1; i <= 20; i++) {
            host.advertise(String.format("00:00:00:00:00:%02X", i), -60, hex(String.format(IBEACON, i)));
        }
        host.pass(Duration.ofSeconds(1));
        Toolbar toolbar = activity.findViewById(ResourceIds.toolbar);
        View recycler = activity.findViewById(ResourceIds.recycler);
        recycler.scrollBy(0, 300);
        host.pass(Duration.ofSeconds(1));
        // Scrolling down moves the toolbar up by its full bottom, which hides it. The 0.5
        // tolerance absorbs float rounding.
        assertEquals(-toolbar.getBottom(), toolbar.getTranslationY(), 0.5f);
        assertTrue(toolbar.getBottom() > 0);
        // A smaller upward scroll is already enough to bring the toolbar back to a translation of
        // 0.
        recycler.scrollBy(0, -200);
        host.pass(Duration.ofSeconds(1));
        assertEquals(0f, toolbar.getTranslationY(), 0.5f);
    }
}
