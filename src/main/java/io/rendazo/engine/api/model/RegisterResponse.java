package io.rendazo.engine.api.model;

import com.google.a.a.d.b;
import com.google.api.client.util.Key;

/**
 * Reply to a registration.
 */
public final class RegisterResponse extends b {
    @Key
    public String auth;
}
