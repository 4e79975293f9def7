/*
 * Base for the platform BLE scanners. create picks LollipopScanner from API 21 on and
 * BleScanScheduler before that, and passes either one the adapter and the result callback.
 */
package io.rendazo;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

 abstract class LeScanner {

    protected final BluetoothAdapter.LeScanCallback callback;

    protected LeScanner(BluetoothAdapter.LeScanCallback callback) {
        this.callback = callback;
    }

    static LeScanner create(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new LollipopScanner(adapter, callback) : new BleScanScheduler(adapter, callback);
    }

    abstract void startScanning(int mode);

    abstract void setScanning(boolean on);
}
