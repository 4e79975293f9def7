package io.rendazo.engine.api;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * Settings for an {@link ApiClient}. The API root URL is the SDK's io.rendazo.apiRoot setting.
 */
public final class ApiClientBuilder {
    final HttpTransport transport;
    final JsonFactory jsonFactory;
    final String rootUrl;
    String applicationName = null;

    public ApiClientBuilder(HttpTransport transport, JsonFactory jsonFactory) {
        this.transport = transport;
        this.jsonFactory = jsonFactory;
        this.rootUrl = io.rendazo.BeaconManager.getInstance().apiRoot;
    }

    /**
     * Sets the application name sent as the User-Agent.
     */
    public ApiClientBuilder setApplicationName(String name) {
        applicationName = name;
        return this;
    }
}
