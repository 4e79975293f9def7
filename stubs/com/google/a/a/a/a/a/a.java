package com.google.a.a.a.a.a;

import android.util.JsonReader;

import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.json.JsonGenerator;
import com.google.api.client.json.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for google-http-client-android's AndroidJsonFactory under its shrunk name. Parsing runs
 * through the given Android parser {@link d}; generators come from the real AndroidJsonFactory.
 */
public final class a extends com.google.a.a.d.c {

    @Override
    public JsonParser createJsonParser(InputStream in) {
        return createJsonParser(in, StandardCharsets.UTF_8);
    }

    @Override
    public JsonParser createJsonParser(InputStream in, Charset charset) {
        return createJsonParser(new InputStreamReader(in, charset == null ? StandardCharsets.UTF_8 : charset));
    }

    @Override
    public JsonParser createJsonParser(String value) {
        return createJsonParser(new StringReader(value));
    }

    @Override
    public JsonParser createJsonParser(Reader reader) {
        return new d(this, new JsonReader(reader));
    }

    @Override
    public JsonGenerator createJsonGenerator(OutputStream out, Charset charset) {
        return AndroidJsonFactory.getDefaultInstance().createJsonGenerator(out, charset);
    }

    @Override
    public JsonGenerator createJsonGenerator(Writer writer) {
        return AndroidJsonFactory.getDefaultInstance().createJsonGenerator(writer);
    }

    /** A generator writing to the writer. */
    public com.google.a.a.d.d a(Writer writer) {
        return new com.google.a.a.d.d(createJsonGenerator(writer));
    }
}
