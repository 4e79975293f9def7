/*
 * Packs a list of tracked beacons into an upload request when constructed, encoding each beacon by
 * its type, then adds the access token only when the request is built. On a reply it pairs the
 * returned items with the sent beacons by position: items with an id update the tracked beacon and
 * may add it to the app's beacons, items without one mark a still-pending beacon as known. The
 * sent beacons are removed from the pending map whatever the outcome.
 */
package io.rendazo.engine;

import com.google.api.client.util.Base64;

import io.rendazo.BytesUtil;
import io.rendazo.api.Beacon;
import io.rendazo.api.spec.URIBeacon;
import io.rendazo.engine.api.ApiRequest;
import io.rendazo.engine.api.model.BeaconItem;
import io.rendazo.engine.api.model.BeaconResult;
import io.rendazo.engine.api.model.UploadRequest;
import io.rendazo.engine.api.model.UploadResponse;
import io.rendazo.scan.BeaconSample;
import io.rendazo.spec.AltBeaconImpl;
import io.rendazo.spec.AppleBeaconImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Task for packing tracked beacons into one upload call.
 */
final class BeaconUploadTask extends ApiTask<UploadResponse> {
  private final UploadRequest payload;
  final List<TrackedBeacon> beacons;
  final CloudSync owner;

  public BeaconUploadTask(CloudSync owner, List<TrackedBeacon> beacons)
      {
      super(owner, 1, null);
      this.owner = owner;

      this.beacons = beacons;

      List<BeaconItem> apiBeacons = new ArrayList<BeaconItem>();

      for (TrackedBeacon sample : beacons) {
          Beacon beacon = sample.beacon;

          BeaconItem apiBeacon = new BeaconItem();

          // Type 1 and type 3 send their raw data Base64-encoded, type 2 sends its URI, and any
          // other type leaves the item without beacon data but still adds it.
          switch (beacon.getType()) {

            case 1:
              AppleBeaconImpl iBeacon = (AppleBeaconImpl) beacon;
              apiBeacon.ib = Base64.encodeBase64String(iBeacon.ibeaconData);
              break;

            case 3:
              AltBeaconImpl altBeacon = (AltBeaconImpl) beacon;
              apiBeacon.ab = Base64.encodeBase64String(altBeacon.ibeaconData);
              break;

            case 2:
              URIBeacon uriBeacon = (URIBeacon) beacon;

              apiBeacon.uri = uriBeacon.getUri();
              break;

            default:
              break;
            }

          // Attach the name only once per tracked beacon
          if (!sample.pendingFlag) {
              String name = beacon.getName();
              if (name != null) {
                  apiBeacon.name = name;
                  // The flag is set only once a name has been attached, so a beacon without a name
                  // keeps offering one on later uploads.
                  sample.pendingFlag = true;
                  }
              }

          apiBeacons.add(apiBeacon);
          }

      // The item list is fixed here; buildRequest changes only the access token.
      payload = new UploadRequest();
      payload.items = apiBeacons;
      }


  /**
   * Prepare for an upload request by entering the access token in the request.
   *
   * @return
   */
  @Override
  final ApiRequest<UploadResponse> buildRequest()
      {
      // Read at send time, so a token set by a config reply after this task was queued is still
      // used.
      payload.accessToken = owner.owner.config.accessToken;
      return owner.client.upload(payload);
      }

  /**
   * Stores the ids and paths the server returned, reports beacons new to the app,
   * marks unknown pending beacons as ignored and clears the sent beacons from the pending map.
   */
  @Override
  public final boolean handleResult(TaskResultListener<UploadResponse> results)
      {
      boolean uploaded = false;

      // A null response, from an error or from a reply with no content, adds 5 seconds to the
      // task's delay.
      if (results.getResponse() == null) {
          // Wait longer before trying again.
          delaySeconds += 5;
          }

      CloudSync sync = owner;
      // The sent list is taken from the request that produced this result.
      List<TrackedBeacon> sent = ((BeaconUploadTask) results.getRequest()).beacons;

      if (results.getError() != null) {
          BytesUtil.logFlush();
          }
      else {
          UploadResponse response = results.getResponse();
          if (response == null) {
              BytesUtil.logFlush();
              }
          else {
              List<BeaconResult> items = response.items;
              if (items != null) {
                  List<BeaconSample> newBeacons = new ArrayList<BeaconSample>();
                  int index = 0;
                  for (BeaconResult item : items) {
                      // Relies on the reply listing at most as many items as were sent, in the
                      // same order: item 0 describes sent beacon 0.
                      TrackedBeacon tracked = sent.get(index++);
                      Beacon beacon = tracked.beacon;
                      Long id = item.id;
                      if (id != null) {
                          tracked.id = id;
                          String path = item.path;
                          if (path != null) {
                              tracked.path = path;
                              }
                          // Only beacons not yet among the app's beacons are reported; continue
                          // skips the known-beacon step below.
                          if (sync.owner.appBeacons.get(beacon) == null) {
                              new StringBuilder("new APP beacon: ").append(beacon);
                              BytesUtil.logFlush();
                              newBeacons.add(tracked);
                              }
                          continue;
                          }
                      BeaconManager beaconManager = sync.owner;
                      // A beacon the server gave no id is added to knownBeacons only while it is
                      // still in the pending map.
                      if (beaconManager.pendingBeacons.containsKey(beacon)) {
                          new StringBuilder("beacon added to IGNORED ").append(beacon);
                          BytesUtil.logFlush();
                          beaconManager.knownBeacons.add(beacon);
                          }
                      }
                  if (newBeacons.size() > 0) {
                      sync.owner.addAppBeacons(newBeacons);
                      }
                  }
              // Counts as uploaded whenever a response arrived, even one with no items.
              uploaded = true;
              }
          }

      // Removes every pending entry whose value is one of the sent beacons, on success and on
      // failure alike.
      sync.owner.pendingBeacons.values().removeAll(sent);
      return uploaded;
  }
}
