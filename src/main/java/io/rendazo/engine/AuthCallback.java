/*
 * Receives the result of a registration task and, when the reply carries an auth token, puts it in
 * the owning BeaconManager's config and saves it under the "auth" preference key, removing "id" in
 * the same edit.
 */
package io.rendazo.engine;

import android.content.SharedPreferences;

import io.rendazo.engine.api.model.RegisterResponse;

/**
 * Stores the authorization token from a registration response, in memory and in preferences.
 */
final class AuthCallback implements TaskCallback<RegisterResponse> {
  final CloudSync sync;

  AuthCallback(CloudSync sync)
      {
      this.sync = sync;
      }

  @Override
  public final void onAuthResult(TaskResultListener<RegisterResponse> result)
      {
      RegisterResponse registrationResponse = result.getResponse();
      if (registrationResponse != null) {
          String auth = registrationResponse.auth;
          if (auth != null) {
              BeaconManager beaconManager = sync.owner;

              beaconManager.config.auth = auth;
              SharedPreferences.Editor prefEdit = beaconManager.prefs.edit();

              prefEdit.remove("id");
              prefEdit.putString("auth", beaconManager.config.auth);
              // apply updates the in-memory preferences at once and writes to disk in the
              // background.
              prefEdit.apply();
              }
          }
      }
  }
