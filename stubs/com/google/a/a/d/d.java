package com.google.a.a.d;

import com.google.api.client.json.JsonGenerator;

import java.io.IOException;

/**
 * Stand-in for google-http-client's JsonGenerator under its shrunk name, handing on to a real
 * generator.
 */
public final class d {
    private final JsonGenerator real;

    public d(JsonGenerator real) {
        this.real = real;
    }

    /** Serializes the value (its {@code @Key} fields) and flushes it to the writer. */
    public void a(Object value) throws IOException {
        real.serialize(value);
        real.flush();
    }
}
