/*
 * LeScanner backed by the API 21 BluetoothLeScanner: startScanning starts an unfiltered scan in
 * the given mode, and setScanning(false) flushes and stops it.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class LollipopScanner extends LeScanner {

    private final BluetoothLeScanner scanner;
    private ScanSettings scanSettings = null;
    private ScanCallback scanCallback;
    private int scanMode;

    protected LollipopScanner(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        super(callback);
        this.scanner = adapter.getBluetoothLeScanner();
        // getBluetoothLeScanner can return null, for instance while Bluetooth is off; then no scan
        // callback is created and both methods do nothing.
        if (this.scanner != null) {
            this.scanCallback = new LeScanForwarder(this);
        }
    }

    @Override
    public final void startScanning(int mode) {
        if (this.scanner != null) {
            this.scanMode = mode;
            // A report delay of 0 asks for each result right away instead of in batches; the null
            // filter list scans for all devices.
            scanSettings = new ScanSettings.Builder().setScanMode(mode).setReportDelay(0L).build();
            this.scanner.startScan(null, this.scanSettings, this.scanCallback);
        }
    }

    @Override
    public final void setScanning(boolean on) {
        // Passing true does nothing. Flushing first delivers any results the stack still holds
        // before the scan stops.
        if (!on && this.scanner != null) {
            this.scanner.flushPendingScanResults(this.scanCallback);
            this.scanner.stopScan(this.scanCallback);
        }
    }
}
