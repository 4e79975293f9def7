package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Reply to an upload: one result per item sent, in order.
 */
public final class UploadResponse extends b {
    @Key
    public List<BeaconResult> items;
}
