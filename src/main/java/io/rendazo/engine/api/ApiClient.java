package io.rendazo.engine.api;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;

import io.rendazo.engine.api.model.AppConfig;
import io.rendazo.engine.api.model.AuthRequest;
import io.rendazo.engine.api.model.RegisterRequest;
import io.rendazo.engine.api.model.RegisterResponse;
import io.rendazo.engine.api.model.UploadRequest;
import io.rendazo.engine.api.model.UploadResponse;

/**
 * Client of the cloud API: every call is a JSON POST below the root URL.
 */
public final class ApiClient {
    /**
     * Builds the HTTP requests.
     */
    public final HttpRequestFactory requestFactory;
    private final JsonFactory jsonFactory;
    private final JsonObjectParser objectParser;
    final String rootUrl;
    final String applicationName;

    public ApiClient(ApiClientBuilder builder) {
        this.requestFactory = builder.transport.createRequestFactory();
        this.jsonFactory = builder.jsonFactory;
        this.objectParser = new JsonObjectParser(builder.jsonFactory);
        this.rootUrl = builder.rootUrl;
        this.applicationName = builder.applicationName;
    }

    /**
     * The JSON factory for request contents.
     */
    public JsonFactory getJsonFactory() {
        return jsonFactory;
    }

    /**
     * The parser for response bodies.
     */
    public JsonObjectParser getObjectParser() {
        return objectParser;
    }

    public App app() {
        return new App();
    }

    /**
     * Sends beacons for identification.
     */
    public ApiRequest<UploadResponse> upload(UploadRequest content) {
        return new ApiRequest<>(this, "upload", content, UploadResponse.class);
    }

    /**
     * The app's calls.
     */
    public final class App {
        /**
         * Registers the app; the reply carries its auth token.
         */
        public ApiRequest<RegisterResponse> register(RegisterRequest content) {
            return new ApiRequest<>(ApiClient.this, "app/register", content, RegisterResponse.class);
        }

        /**
         * Fetches the app's config for its auth token.
         */
        public ApiRequest<AppConfig> getConfig(AuthRequest content) {
            return new ApiRequest<>(ApiClient.this, "app/config", content, AppConfig.class);
        }
    }
}
