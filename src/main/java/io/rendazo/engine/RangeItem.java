package io.rendazo.engine;

import com.google.api.client.util.Key;

import java.util.List;

/**
 * One beacon's entry in a range report; fields left null are not sent.
 */
final class RangeItem {
    /**
     * The beacon's cloud id.
     */
    @Key
    Long id;

    @Key
    Byte newRange;

    @Key
    Byte oldRange;

    /**
     * Seconds spent in the old range.
     */
    @Key
    Integer duration;

    @Key
    List<KeyValue> params;

    @Key
    List<KeyValue> metrics;

    RangeItem(byte unused) {
    }
}
