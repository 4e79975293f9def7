package com.google.a.a.d;

import com.google.api.client.json.GenericJson;

import java.io.IOException;

/** Stand-in for google-http-client's GenericJson under its shrunk name. */
public class b extends GenericJson {
    /** The JSON text, indented. */
    public final String c() throws IOException {
        return toPrettyString();
    }
}
