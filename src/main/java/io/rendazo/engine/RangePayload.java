package io.rendazo.engine;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * A range report, published to the range topic; fields left null are not sent.
 */
final class RangePayload {
    /**
     * "latitude,longitude" of the device.
     */
    @Key
    String location;

    @Key
    List<KeyValue> params;

    @Key
    List<KeyValue> metrics;

    @Key
    List<RangeItem> items;

    RangePayload(byte unused) {
    }
}
