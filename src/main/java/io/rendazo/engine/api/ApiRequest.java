package io.rendazo.engine.api;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.json.JsonHttpContent;

import java.io.IOException;

/**
 * One call of the cloud API, with what the request that runs it needs.
 * @param <T> the reply's type
 */
public final class ApiRequest<T> {
    private final ApiClient client;
    private final String path;
    /** HTTP method. */
    public final String requestMethod = "POST";
    /** HTTP content. */
    public final HttpContent httpContent;
    /** Request headers. */
    public final HttpHeaders requestHeaders = new HttpHeaders();
    /** Headers of the last reply. */
    public HttpHeaders lastResponseHeaders;
    /** Status code of the last reply. */
    public int lastStatusCode;
    /** Status message of the last reply. */
    public String lastStatusMessage;
    /** Whether gzip is off for the content. */
    public final boolean disableGZipContent = false;
    /** The reply's type. */
    public final Class<T> responseClass;
    /** Media uploader; none for these calls. */
    public final MediaHttpUploader uploader = null;
    /** The JSON content. */
    public final Object jsonContent;

    ApiRequest(ApiClient client, String path, Object content, Class<T> responseClass) {
        this.client = client;
        this.path = path;
        this.jsonContent = content;
        this.httpContent = new JsonHttpContent(client.getJsonFactory(), content);
        this.responseClass = responseClass;
        requestHeaders.setUserAgent(client.applicationName);
    }

    /** The client. */
    public ApiClient getClient() {
        return client;
    }

    /** The URL. */
    public GenericUrl buildHttpRequestUrl() {
        return new GenericUrl(client.rootUrl + path);
    }

    /** The exception for an error reply. */
    public IOException newExceptionOnError(HttpResponse response) {
        return new HttpResponseException(response);
    }
}
