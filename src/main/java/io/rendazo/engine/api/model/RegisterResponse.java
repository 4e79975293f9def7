/*
 * Registration reply read from JSON; its only key, auth, holds the returned token.
 */
package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * Reply to a registration.
 */
public final class RegisterResponse extends GenericJson {
    @Key
    public String auth;
}
