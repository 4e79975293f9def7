/*
 * Setup order matters here. The cloud must be listening and the MonitorSvc binder registered
 * before MainActivity is built. The SDK service can only be created after the activity's setup has
 * issued its start intent. Once the advertisements have been fed in and simulated time has passed,
 * the run reads the screens, then the recorded API requests and MQTT messages, and finally shuts
 * both harnesses down.
 */
package com.drasavia.beacons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rendazo.CloudHarness;
import io.rendazo.ScanHarness;
import io.rendazo.helpers.BeaconListActivity;
import io.rendazo.helpers.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app with Robolectric as Android on the advertisements in the file named by the
 * "advertisements" property (lines of MAC address, RSSI and advertisement hex), with the cloud
 * stand-in and the broker on 127.0.0.1, and prints what each screen shows (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Built once per test instance; its constructor resets the SDK's process-wide singletons and
     * prepares an enabled, BLE-capable adapter.
     */
    private final ScanHarness host;

    public AppHost() throws ReflectiveOperationException {
        host = new ScanHarness();
    }

    @Test
    public void run() throws Exception {
        // Robolectric reports every broadcast on standard error: keep that out of the screens' text.
        System.setErr(new PrintStream(new FileOutputStream("target/app-host.log")));
        CloudHarness cloud = new CloudHarness();
        // Registering the MonitorSvc binder first lets the bind that the activity issues during
        // setup connect at once.
        ServiceController<MonitorSvc> monitor = Robolectric.buildService(MonitorSvc.class).create();
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, MonitorSvc.class), monitor.get().onBind(new Intent()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // startService takes the start intent the activity's setup produced, so it has to come
        // after the activity is built.
        host.startService();
        // Boolean.getBoolean is true only when the system property reads "true" in any case, so by
        // default the SDK's own list activity is not built.
        boolean listActivity = Boolean.getBoolean("listActivity");
        BeaconListActivity list = listActivity ? Robolectric.buildActivity(BeaconListActivity.class).setup().get() : null;

        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("advertisements")));
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            String[] fields = line.split("\\s+");
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Exactly three fields are accepted: six colon-separated hex pairs, an optional minus
            // followed by digits, and 1 to 62 whole hex bytes. The 62-byte cap matches the record
            // ScanHarness.advertise copies the bytes into.
            if (fields.length != 3 || !fields[0].matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")
                    || !fields[1].matches("-?\\d+") || !fields[2].matches("([0-9A-Fa-f]{2}){1,62}")) {
                // Adding 1 to i makes the reported line number 1-based, as in a text editor.
                System.out.println("line " + (i + 1) + " skipped, not \"MAC RSSI HEX\": " + line);
                continue;
            }
            // Android's getRemoteDevice accepts only upper-case addresses, so a lower-case MAC
            // from the file would be rejected without the upper-casing.
            host.advertise(fields[0].toUpperCase(), Integer.parseInt(fields[1]), ScanHarness.hex(fields[2]));
        }
        // Three seconds let the scan deliver the samples and update the trackers. await then polls
        // for up to 10 s of real time until the monitor's entries are empty or the broker has
        // received a message. Two more seconds let the screens catch up.
        host.pass(Duration.ofSeconds(3));
        host.await(() -> main.monitor.entries.isEmpty() || !cloud.published.isEmpty());
        host.pass(Duration.ofSeconds(2));

        show("home", main);
        // The menu item switches main to the beacon list, so the second capture is taken from the
        // same activity one second later.
        shadowOf(main).clickMenuItem(R.id.action_beacons);
        host.pass(Duration.ofSeconds(1));
        show("list", main);
        if (list != null) {
            show("sdk-list", list);
        }
        System.out.println("== cloud API requests");
        cloud.api.requests.forEach(System.out::println);
        System.out.println("== MQTT messages");
        cloud.published.forEach(System.out::println);
        // The app side is stopped before the cloud it talks to.
        host.stop();
        cloud.stop();
    }

    /** Prints the screen's title and texts, and saves it as target/screens/NAME.png. */
    private static void show(String name, Activity activity) throws IOException {
        System.out.println("== screen " + name + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        // With a recycler on screen, its first child is the row container, and rows are printed
        // from index 1, so that container's child 0 is left out. Without a recycler, all visible
        // texts of the content view go on one line.
        ViewGroup recycler = root.findViewById(ResourceIds.recycler);
        if (recycler == null) {
            System.out.println("  " + texts(root.findViewById(android.R.id.content)));
        } else {
            ViewGroup rows = (ViewGroup) recycler.getChildAt(0);
            for (int i = 1; i < rows.getChildCount(); i++) {
                System.out.println("  row " + i + ": " + texts(rows.getChildAt(i)));
            }
        }
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        // The bitmap takes the decor view's laid-out size; drawing into it yields real pixels
        // because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
    }

    /** The shown texts below the view, joined by " | ". */
    private static String texts(View view) {
        // Only a TextView that is shown counts as text. Hidden ones fall through to the loop below
        // and, having no children, contribute nothing.
        if (view instanceof TextView && view.isShown()) {
            return ((TextView) view).getText().toString().replace("\n", " / ");
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // The separator is added only between non-empty parts. For example, children giving
            // "A", "" and "B" yield "A", then "A" again, then "A | B".
            texts.append(texts.length() == 0 || text.isEmpty() ? "" : " | ").append(text);
        }
        return texts.toString();
    }
}
