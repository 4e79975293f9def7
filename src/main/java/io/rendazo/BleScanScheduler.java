package io.rendazo;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the legacy LE scan in repeating cycles of scanning and pausing.
 */
@TargetApi(18)
final class BleScanScheduler extends LeScanner implements Handler.Callback  {
  private final BluetoothAdapter adapter;

  /**
   * Set once a scan cycle is queued. While it is true, further startScanning calls are ignored, so
   * a second start/stop chain is never queued.
   */
  private boolean running = false;
  private boolean scanning = false;
  private int scanDuration;
  private int pauseDuration;

  private final Handler handler = new Handler(this);

  protected BleScanScheduler(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback)
      {
      super(callback);
      this.adapter = adapter;
      }

  @Override
  public final void startScanning(int scanMode)
      {
      if (!running) {
          running = true;

          // Scan and pause durations in milliseconds for each scan mode
          switch (scanMode) {
              // Unknown modes leave both durations as they were. On a fresh scheduler both are 0,
              // so stops and restarts are posted with no delay.
              case 0:
                  scanDuration = 2000;
                  pauseDuration = 8000;
                  break;
              case 1:
                  scanDuration = 5000;
                  pauseDuration = 5000;
                  break;
              case 2:
                  scanDuration = 10000;
                  // A zero pause makes the next start follow the stop at once, so scanning runs
                  // back to back in 10 s windows.
                  pauseDuration = 0;
                  break;
              default:
                  break;
              }

            handler.sendMessage(Message.obtain(handler, MSG_START));

          }
      }


  /**
   * A MSG_STOP with arg1 == 1 posts the next MSG_START; any other arg1 ends the cycle.
   */
  final static int MSG_START = 1, MSG_STOP = 2;

  @Override
  public final void setScanning(boolean scanning)
      {
      if (running) {
          // Both kinds are removed because each delayed MSG_STOP posts the next MSG_START; leaving
          // either queued keeps the cycle alive.
          handler.removeMessages(MSG_START);
          handler.removeMessages(MSG_STOP);

          // This stop message carries arg1 == 0, so it stops the scan without scheduling another
          // start.
          if (!scanning) {
              // Stop right away
              handler.sendMessage(Message.obtain(handler, MSG_STOP));
              }

          // Cleared so a later startScanning can start a new cycle.
          running = false;
          }
      }


  @Override
  public final boolean handleMessage(Message msg)
      {
      switch (msg.what) {

          case MSG_START:
              BytesUtil.logMark();
              // startLeScan returns false when the scan did not start; MSG_STOP then skips
              // stopLeScan.
              scanning = adapter.startLeScan(null, callback);
              // Stop after the scan window; arg1 == 1 asks for the next start to be scheduled.
              handler.sendMessageDelayed(Message.obtain(null, MSG_STOP, 1, 0), scanDuration);
              break;

          case MSG_STOP:
              if (scanning) {
                  BytesUtil.logMark();
                  scanning = false;
                  adapter.stopLeScan(callback);
                  }
              // Whether we're scanning or not, we may need to schedule a start
              if (msg.arg1 == 1) {
                  handler.sendMessageDelayed(Message.obtain(null, MSG_START), pauseDuration);
                  }
              break;

          default:
              break;
          }

      return true;
      }
  }
