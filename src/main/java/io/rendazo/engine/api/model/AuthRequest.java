package io.rendazo.engine.api.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * A request made with the app's auth token.
 */
public final class AuthRequest extends GenericJson {
    @Key
    public String auth;
}
