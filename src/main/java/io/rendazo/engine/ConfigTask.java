/*
 * Requests the app configuration with the stored auth token and, on a reply, copies the access
 * token, a clamped heartbeat interval and MQTT broker settings into the BeaconManager, creating
 * its MqttConnection on first use. Without MQTT settings it schedules the next scan 10 seconds
 * ahead. Any failure adds a random back-off and returns false.
 */
package io.rendazo.engine;

import android.os.SystemClock;

import io.rendazo.BytesUtil;
import io.rendazo.engine.api.ApiRequest;
import io.rendazo.engine.api.model.AppConfig;
import io.rendazo.engine.api.model.AuthRequest;
import io.rendazo.engine.api.model.MqConfig;

import java.util.Random;

/**
 * Task that fetches the app configuration: access token, heartbeat and MQTT settings.
 */
final class ConfigTask extends ApiTask<AppConfig> {
  final CloudSync owner;

  public ConfigTask(CloudSync owner)
      {
      super(owner, 3, null);
      this.owner = owner;
      // A zero delay makes the first attempt run without the sleep RequestTask applies for
      // positive delays.
      delaySeconds = 0;
      }


  @Override
  final ApiRequest buildRequest()
      {
      AuthRequest authedAccess = new AuthRequest();
      authedAccess.auth = owner.owner.config.auth;
      return owner.client.app().getConfig(authedAccess);
      }


  @Override
  public final boolean handleResult(TaskResultListener<AppConfig> results)
      {
      String err = results.getError();
      boolean ret = false;
      if (err != null) {
          new StringBuilder("AppConfig error: ").append(err);
          BytesUtil.logFlush();
          }
      else {
          AppConfig appConfig = results.getResponse();

          if (appConfig != null) {
              ret = true;

              BeaconManager beaconManager = owner.owner;

              beaconManager.config.accessToken = appConfig.accessToken;

              Long interval = appConfig.heartbeat;
              if (interval != null) {
                  // Let's not go below 15 seconds or above 5 minutes.
                  beaconManager.intervalMs = Math.max(15, Math.min(300, interval)) * 1000;
                  }

              MqConfig mqConfig = appConfig.mq;
              if (mqConfig != null) {
                  String tlsAddr = mqConfig.tlsAddr;
                  String clientId = mqConfig.clientId;
                  Long alive = mqConfig.keepAlive;

                  // A missing keep-alive counts as 0, which the limit below raises to 20.
                  if (alive == null)
                      alive = 0L;

                  if (beaconManager.mqtt == null)
                      beaconManager.mqtt = new MqttConnection(beaconManager);

                  MqttConnection mqtt = beaconManager.mqtt;
                  mqtt.brokerUri = tlsAddr;
                  mqtt.username = mqConfig.user;
                  mqtt.password = mqConfig.pswd;
                  mqtt.clientId = clientId;
                  // Keep-alive is at least 20 seconds.
                  mqtt.timeout = Math.max(20, (int) alive.longValue());
                  mqtt.topic = mqConfig.rangePath;
                  mqtt.willTopic = mqConfig.clientPath;

                  }
              else {
                  // elapsedRealtime counts time since boot including sleep, so the 10-second wait
                  // is unaffected by wall-clock changes.
                  beaconManager.nextScanTime = SystemClock.elapsedRealtime() + 10 * 1000;
                  }
              }
          }

      if (!ret) {
          // nextInt(10) gives 0 to 9, so each failure adds 5 to 14 seconds.
          delaySeconds += 5 + new Random().nextInt(10);
          }

      return ret;
      }



  }
