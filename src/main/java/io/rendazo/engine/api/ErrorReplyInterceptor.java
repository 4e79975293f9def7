package io.rendazo.engine.api;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseInterceptor;

import java.io.IOException;

/**
 * The response interceptor that an API request puts on its HTTP request: it runs the interceptor it
 * replaces, then turns an error reply into the request's exception.
 */
public final class ErrorReplyInterceptor implements HttpResponseInterceptor {
    private final ApiRequest<?> source;
    private final HttpResponseInterceptor previous;
    private final HttpRequest request;

    public ErrorReplyInterceptor(ApiRequest<?> source, HttpResponseInterceptor previous, HttpRequest request) {
        this.source = source;
        this.previous = previous;
        this.request = request;
    }

    @Override
    public void interceptResponse(HttpResponse response) throws IOException {
        if (previous != null) {
            previous.interceptResponse(response);
        }
        if (!response.isSuccessStatusCode() && request.getThrowExceptionOnExecuteError()) {
            throw source.newExceptionOnError(response);
        }
    }
}
