package com.google.a.a.f;

import com.google.api.client.util.Preconditions;

/** Stand-in for google-http-client's Preconditions under its shrunk name. */
public final class ag {
    private ag() {
    }

    /** Throws IllegalArgumentException when the expression is false. */
    public static void a(boolean expression) {
        Preconditions.checkArgument(expression);
    }
}
