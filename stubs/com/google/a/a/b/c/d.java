package com.google.a.a.b.c;

import com.google.a.a.c.r;
import com.google.a.a.c.u;
import com.google.a.a.c.x;

import java.io.IOException;

/**
 * Stand-in for the response interceptor that a Google API client request puts on its HTTP request:
 * it runs the interceptor it replaces, then turns an error reply into the request's exception.
 */
public final class d implements x {
    /** The API request: it makes the exception for an error reply. */
    public interface Source {
        IOException a(u response);
    }

    private final Source source;
    private final x previous;
    private final r request;

    public d(Source source, x previous, r request) {
        this.source = source;
        this.previous = previous;
        this.request = request;
    }

    @Override
    public void a(u response) throws IOException {
        if (previous != null) {
            previous.a(response);
        }
        if (!response.a() && request.o) {
            throw source.a(response);
        }
    }
}
