package com.google.a.a.d;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Stand-in for google-http-client's JsonParser under its shrunk name. A parser written against the
 * shrunk members (the Android one, com.google.a.a.a.a.a.d) becomes a real JsonParser here, so the
 * real library does the data binding.
 */
public abstract class g extends JsonParser {
    public abstract void a() throws IOException;
    public abstract String b() throws IOException;
    public abstract l c();
    public abstract c d();
    public abstract byte e() throws IOException;
    public abstract short f() throws IOException;
    public abstract int g() throws IOException;
    public abstract float h() throws IOException;
    public abstract BigInteger i() throws IOException;
    public abstract BigDecimal j() throws IOException;
    public abstract double k() throws IOException;
    public abstract long l() throws IOException;
    public abstract String m() throws IOException;
    public abstract l n() throws IOException;
    public abstract g o() throws IOException;

    private static JsonToken real(l token) {
        return token == null ? null : JsonToken.valueOf(token.name());
    }

    @Override public final JsonFactory getFactory() { return d(); }
    @Override public final void close() throws IOException { a(); }
    @Override public final JsonToken nextToken() throws IOException { return real(n()); }
    @Override public final JsonToken getCurrentToken() { return real(c()); }
    @Override public final String getCurrentName() throws IOException { return b(); }
    @Override public final JsonParser skipChildren() throws IOException { return o(); }
    @Override public final String getText() throws IOException { return m(); }
    @Override public final byte getByteValue() throws IOException { return e(); }
    @Override public final short getShortValue() throws IOException { return f(); }
    @Override public final int getIntValue() throws IOException { return g(); }
    @Override public final float getFloatValue() throws IOException { return h(); }
    @Override public final long getLongValue() throws IOException { return l(); }
    @Override public final double getDoubleValue() throws IOException { return k(); }
    @Override public final BigInteger getBigIntegerValue() throws IOException { return i(); }
    @Override public final BigDecimal getDecimalValue() throws IOException { return j(); }
}
