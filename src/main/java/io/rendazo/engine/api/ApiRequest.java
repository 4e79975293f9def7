package io.rendazo.engine.api;

import com.google.a.a.c.h;
import com.google.a.a.c.u;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.json.JsonHttpContent;

import java.io.IOException;

/**
 * One call of the cloud API, with what the request that runs it needs.
 * @param <T> the reply's type
 */
public final class ApiRequest<T> implements com.google.a.a.b.c.d.Source {
    private final ApiClient client;
    private final String path;
    /** HTTP method. */
    public final String a_3 = "POST";
    /** HTTP content. */
    public final HttpContent b;
    /** Request headers. */
    public final HttpHeaders c_3 = new HttpHeaders();
    /** Headers of the last reply. */
    public HttpHeaders d;
    /** Status code of the last reply. */
    public int e;
    /** Status message of the last reply. */
    public String f;
    /** Whether gzip is off for the content. */
    public final boolean g = false;
    /** The reply's type. */
    public final Class<T> h;
    /** Media uploader; none for these calls. */
    public final com.google.a.a.b.b.a i = null;
    /** The JSON content. */
    public final Object j;

    ApiRequest(ApiClient client, String path, Object content, Class<T> responseClass) {
        this.client = client;
        this.path = path;
        this.j = content;
        this.b = new JsonHttpContent(client.a(), content);
        this.h = responseClass;
        c_3.setUserAgent(client.applicationName);
    }

    /** The client. */
    public ApiClient a() {
        return client;
    }

    /** The URL. */
    public h c() {
        return new h(client.rootUrl + path);
    }

    /** The exception for an error reply. */
    @Override
    public IOException a(u response) {
        return new HttpResponseException(response.real());
    }
}
