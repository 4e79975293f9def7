package io.rendazo.engine;

import android.os.Build;

import com.google.api.client.util.Base64;

import io.rendazo.BeaconManager;
import io.rendazo.engine.api.ApiRequest;
import io.rendazo.engine.api.model.DeviceInfo;
import io.rendazo.engine.api.model.RegisterRequest;
import io.rendazo.engine.api.model.RegisterResponse;

import java.util.Random;

/**
 * Worker-side code for registering the app for the API
 */
final class RegisterTask extends ApiTask<RegisterResponse> {
  final CloudSync owner;

  public RegisterTask(CloudSync owner, TaskCallback listener)
      {
      // Starts with no delay; failures add to it in handleResult.
      super(owner, 2, listener);
      this.owner = owner;
      delaySeconds = 0;
      }


  /**
   * Prepares the registration request with the package, its signature hash, the device and the app key.
   *
   * @return
   */
  @Override
  final ApiRequest buildRequest()
      {
      BeaconManager sdk = BeaconManager.getInstance();

      long cloudKey = sdk.appKey;
      byte[] packageHash = sdk.packageHash;

      // Identifier of whatever context we are building for
      String packageName = sdk.context.getPackageName();

      RegisterRequest deviceInfo = new RegisterRequest();

      deviceInfo.package__ = packageName;
      deviceInfo.sig = Base64.encodeBase64String(packageHash);

      DeviceInfo device = new DeviceInfo();
      device.brand = Build.BRAND;
      device.model = Build.MODEL;
      device.platform = 1;
      // The API level as text, for example "21".
      device.osVer = String.valueOf(Build.VERSION.SDK_INT);

      deviceInfo.device = device;
      deviceInfo.app = cloudKey;

      return owner.client.app().register(deviceInfo);
      }

  /**
   * Keeps the task queued with a random extra delay while no auth token is known;
   * otherwise handles the result as usual.
   *
   * @return whether the task is done
   */
  @Override
  public final boolean handleResult(TaskResultListener<RegisterResponse> results)
      {
      // RequestTask runs the callback before handleResult, so a token from this response is
      // already stored when this check runs.
      if (owner.owner.config.auth == null) {
          // No auth token yet; wait and then try again
          delaySeconds += 3 + new Random().nextInt(5);
          return false;
          }

      return super.handleResult(results);
      }
}
