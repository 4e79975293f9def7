package com.google.a.a.d;

import com.google.api.client.json.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for google-http-client's JsonFactory under its shrunk name; it also serves as the
 * request's object parser, whose {@link #a} parses a response body into the given class.
 */
public abstract class c extends JsonFactory {
    public final <T> T a(InputStream in, Charset charset, Class<T> type) throws IOException {
        return fromInputStream(in, charset, type);
    }
}
