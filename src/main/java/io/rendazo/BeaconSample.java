/*
 * Holds one scan result: the device, the RSSI narrowed to a byte, the raw scan record and the
 * elapsed-realtime time of creation.
 */
package io.rendazo;

import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

final class BeaconSample {
    long timestamp;
    BluetoothDevice device;
    byte rssi;
    byte[] scanRecord;
    public BeaconSample(BluetoothDevice device_, int rssi_, byte[] scanRecord_) {
        device = device_;
        rssi = (byte)rssi_;
        scanRecord = scanRecord_;
        timestamp = SystemClock.elapsedRealtime();
    }
}
