package io.rendazo;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * Links old and new BLE scanning APIs, so code written against the old scanning
 * callback still receives results from the new scanning API.
 */
final class LeScanForwarder extends ScanCallback
    {
  /**
   * Supplies the old-style callback that every forwarded result is delivered to.
   */
  final LollipopScanner owner;

  LeScanForwarder(LollipopScanner owner)
      {
      this.owner = owner;
      }


  /**
   * Batch results are not handled here; defers to the default implementation.
   *
   * @param results
   */
  @Override
  public final void onBatchScanResults(List<ScanResult> results)
      {
      super.onBatchScanResults(results);
      }


  /**
   * Scan failures are not handled here; defers to the default implementation.
   *
   * @param errorCode
   */
  @Override
  public final void onScanFailed(int errorCode)
      {
      super.onScanFailed(errorCode);
      }


  /**
   * New BLE scanning API callback; forwards each result that has a scan record to the
   * old-style callback.
   *
   * @param callbackType  unused
   * @param result  match data
   */
  @Override
  public final void onScanResult(int callbackType, ScanResult result)
      {
      // Results without a scan record are dropped, because the old-style callback takes the raw
      // advertisement bytes and cannot be given a result without them.
      ScanRecord scanRecord = result.getScanRecord();
      if (scanRecord != null)
          owner.callback.onLeScan(result.getDevice(), result.getRssi(), scanRecord.getBytes());
      }


}
