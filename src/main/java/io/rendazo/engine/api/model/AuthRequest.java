package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

/**
 * A request made with the app's auth token.
 */
public final class AuthRequest extends b {
    @Key
    public String auth;
}
