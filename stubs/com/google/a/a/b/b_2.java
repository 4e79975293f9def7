package com.google.a.a.b;

import com.google.api.client.googleapis.MethodOverride;

import java.io.IOException;

/** Stand-in for google-api-client's MethodOverride under its shrunk name. */
public final class b_2 {
    private final MethodOverride real = new MethodOverride();

    /** Rewrites the request as a POST where its method needs overriding. */
    public void b(com.google.a.a.c.r request) throws IOException {
        real.intercept(request.real);
        request.h = request.real.getRequestMethod();
        request.f = request.real.getContent();
    }
}
