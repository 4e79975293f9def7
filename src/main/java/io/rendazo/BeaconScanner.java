/*
 * Drives BLE scanning on the service thread's looper. Message 1 starts a scan when an enabled
 * adapter exists and none is running. Message 2 stops it and can also reset everything for an
 * adapter restart. onLeScan posts raw results to the ScanResultHandler on the same looper, so scan
 * control and result parsing run one at a time. State changes go to clients through the reused
 * ScanModeCommand.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public final class BeaconScanner implements BluetoothAdapter.LeScanCallback, Handler.Callback {

    public final Handler handler;
    final ServiceMessenger serviceHandler;
    protected BluetoothAdapter adapter = null;
    /**
     * Single instances that ScanResultHandler reuses for every removal and update broadcast; each
     * is refilled just before it is sent.
     */
    BeaconRemoveCommand removeCommand = new BeaconRemoveCommand((byte) 0);
    BeaconUpdateCommand updateCommand = new BeaconUpdateCommand((byte) 0);
    BroadcastReceiver stateReceiver = new BluetoothStateReceiver(this);
    /**
     * Set by ServiceMessenger.stop before its final stopScanning(0), so the stop branch then skips
     * the pause and the off-state broadcast.
     */
    boolean stopped = false;
    private ScanModeCommand stateCommand = new ScanModeCommand((byte) 0);
    private LeScanner leScanner = null;
    private boolean scanning = false;
    private int restartDelay = 0;
    private int scanPeriod = 5000;
    private boolean paused = false;
    private final ScanResultHandler processor;

    public BeaconScanner(ServiceMessenger serviceHandler, Handler serviceThreadHandler) {
        this.handler = new Handler(serviceThreadHandler.getLooper(), this);
        this.serviceHandler = serviceHandler;
        this.processor = new ScanResultHandler(this, serviceThreadHandler.getLooper());
        refreshAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        serviceHandler.service.registerReceiver(this.stateReceiver, filter);
        Message.obtain(this.handler, 1).sendToTarget();
    }

    final void refreshAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) this.serviceHandler.service.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            this.adapter = bluetoothManager.getAdapter();
        }
    }


    private void updateState(boolean on) {
        // Reports mode 0 (not scanning); the restart path in case 2 sends flag 1 and a plain stop
        // sends flag 0.
        this.stateCommand.update(0, on ? 1 : 0);
        this.serviceHandler.broadcast(this.stateCommand);
    }

    public final void stopScanning(int flags) {
        // Clears pending starts and stops so the new stop is the only one queued; arg2 carries the
        // flags, where 1 asks case 2 to reset for an adapter restart.
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
        Message.obtain(this.handler, 2, 0, flags).sendToTarget();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean restart = true;

        switch (msg.what) {
            case 1:
                // A start while already scanning, or with no adapter, does nothing. With the
                // adapter disabled nothing happens either, and the receiver queues a new start
                // once it turns on.
                if (this.scanning || this.adapter == null) {
                    BytesUtil.logFlush();
                } else if (this.adapter.isEnabled()) {
                    if (this.leScanner == null) {
                        this.leScanner = LeScanner.create(this.adapter, this);
                    }
                    int scanMode = BeaconManager.getInstance().scanMode;
                    this.leScanner.startScanning(scanMode);
                    this.scanning = true;
                    this.stateCommand.update(1, 0);
                    this.serviceHandler.broadcast(this.stateCommand);
                    if (this.restartDelay > 0) {
                        // The delayed stop carries arg1 1, which makes case 2 queue the next start
                        // after scanPeriod, 5000 ms by default.
                        this.handler.sendMessageDelayed(Message.obtain(this.handler, 2, 1, 0), this.restartDelay);
                    }
                }
                break;
            case 2:
                // Only arg2 1, sent by BluetoothStateReceiver when the adapter turns off, requests
                // the reset below.
                if (1 != msg.arg2) {
                    restart = false;
                }
                if (this.scanning && this.adapter != null) {
                    this.scanning = false;
                    if (this.leScanner != null) {
                        this.leScanner.setScanning(restart);
                    }
                    if (!this.stopped) {
                        try {
                            // Blocks the looper thread for 500 ms before reporting the stop; an
                            // interrupt is logged and the report still goes out.
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                            BytesUtil.logReset();
                        }
                        updateState(false);
                    }

                } else {
                    BytesUtil.logFlush();
                }
                if (1 == msg.arg1) {
                    this.handler.sendMessageDelayed(Message.obtain(null, 1), this.scanPeriod);
                }
                if (restart) {
                    // Without an adapter, case 1 ignores starts until BluetoothStateReceiver sees
                    // the adapter on and calls refreshAdapter.
                    this.adapter = null;
                    for (BeaconTracker tracker : this.processor.trackedBeacons.values()) {
                        tracker.reset();
                    }
                    // Drops queued samples and pending tracker checks. Trackers stay in the map
                    // but are reset, and a new LeScanner is built at the next start.
                    this.processor.handler.removeMessages(2);
                    this.processor.handler.removeMessages(1);
                    this.leScanner = null;
                    updateState(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Message.obtain(this.processor.handler, 1, new BeaconSample(device, rssi, scanRecord)).sendToTarget();
    }
}
