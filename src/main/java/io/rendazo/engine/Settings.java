package io.rendazo.engine;

/**
 * The cloud credentials.
 */
public final class Settings {
    /**
     * Token from the app's registration, kept in the preferences.
     */
    public String auth;

    /**
     * Token from the app config, sent with uploads.
     */
    public String accessToken;
}
