package io.rendazo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import io.rendazo.api.BeaconCallback;
import io.rendazo.api.BeaconListener;
import io.rendazo.api.BeaconScanRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner.ScanParams;

/**
 * Does Android's part of a scan in tests: a device with BLE, the SDK's service created for its
 * start intent and bound, advertisements delivered through the BLE scanner's callback, time passing.
 */
public final class ScanHarness {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter;
    public ServiceController<BeaconsService> service;

    public ScanHarness() throws ReflectiveOperationException {
        // The SDK keeps process-wide singletons; each test starts from a fresh process state.
        reset(BeaconManager.class, "instance", null);
        reset(BeaconManager.class, "initialized", false);
        reset(io.rendazo.engine.BeaconManager.class, "instance", null);
        reset(BeaconsService.class, "bluetoothChecked", false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    private static void reset(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Creates the service the SDK asked for, hands its binder to binds and starts it. */
    public BeaconsService startService() {
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(BeaconsService.class, start).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BeaconsService.class), service.get().onBind(new Intent()));
        service.startCommand(0, 1);
        return service.get();
    }

    /** Runs the loopers until the condition holds, failing after 10 s. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The newest running BLE scan, once the scanner has started one. */
    public ScanParams scan() throws InterruptedException {
        await(() -> !scans().isEmpty());
        return scans().get(scans().size() - 1);
    }

    private List<ScanParams> scans() {
        return shadowOf(adapter.getBluetoothLeScanner()).getActiveScans();
    }

    /** Starts a scan request the way an app does, and the service it asks for. */
    public BeaconScanRequest start(BeaconCallback callback, BeaconListener listener) {
        BeaconScanRequest request = io.rendazo.api.BeaconManager.newScanRequest()
                .setCallback(callback).setListener(listener).start(app);
        startService();
        return request;
    }

    /** Delivers one advertisement, padded to a full scan record. */
    public void advertise(String mac, int rssi, byte[] advertisement) throws InterruptedException {
        advertise(mac, null, rssi, advertisement);
    }

    /** Delivers one advertisement from a device with the given name. */
    public void advertise(String mac, String name, int rssi, byte[] advertisement) throws InterruptedException {
        byte[] record = new byte[62];
        System.arraycopy(advertisement, 0, record, 0, advertisement.length);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        scan().scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L));
    }

    /** Runs what is due on the service's looper thread and on the main looper. */
    public void settle() {
        for (int i = 0; i < 3; i++) {
            if (service != null && service.get().handler != null) {
                shadowOf(service.get().handler.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets time pass, a second at a time. */
    public void pass(Duration duration) {
        for (long second = 0; second < duration.getSeconds(); second++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    /** The bytes of a hex string, spaces allowed. */
    public static byte[] hex(String text) {
        String digits = text.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Stops the service and its looper thread. */
    public void stop() {
        if (service != null) {
            service.destroy();
        }
    }
}
