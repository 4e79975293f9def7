package io.rendazo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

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

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The callback of the running BLE scan, once the scanner has started one. */
    public ScanCallback scanCallback() throws InterruptedException {
        await(() -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        return shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
    }

    /** Delivers one advertisement, padded to a full scan record. */
    public void advertise(String mac, int rssi, byte[] advertisement) throws InterruptedException {
        byte[] record = new byte[62];
        System.arraycopy(advertisement, 0, record, 0, advertisement.length);
        scanCallback().onScanResult(ScanSettings_CALLBACK_ALL, new ScanResult(
                adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), rssi, 0L));
    }

    private static final int ScanSettings_CALLBACK_ALL = 1;

    /** Lets time pass on every looper. */
    public void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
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
