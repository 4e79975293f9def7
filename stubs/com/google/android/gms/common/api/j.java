package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for Play services' GoogleApiClient.Builder under its shrunk name. */
public final class j {
    /** Required scopes. */
    public final Set<Object> a = new HashSet<>();
    /** Requested scopes. */
    public final Set<Object> b = new HashSet<>();
    /** APIs and their options. */
    public final Map<a<?>, Object> c = new HashMap<>();
    private final Context context;
    private final l callbacks;
    private final m failures;

    public j(Context context, l callbacks, m failures) {
        this.context = context;
        this.callbacks = callbacks;
        this.failures = failures;
    }

    /** build */
    public i a() {
        return new i(context, callbacks, failures);
    }
}
