package io.rendazo.engine;

import com.google.api.client.util.Key;

/**
 * One parameter or metric of a range report.
 */
final class KeyValue {
    @Key
    int id;

    @Key
    String value;

    KeyValue(byte unused) {
    }
}
