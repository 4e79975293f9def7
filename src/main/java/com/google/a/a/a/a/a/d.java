package com.google.a.a.a.a.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.google.a.a.d.g;
import com.google.a.a.d.l;
import com.google.a.a.f.ag;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Streams tokens from a JsonReader. The current token type is kept in d and its text in e_2. c
 * holds one name slot per open array or object.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class d extends g {

    /** Reader wrapper to be parsed. */
    private final JsonReader a;

    /** Factory that created this parser. */
    private final a b;

    /** The type of the current token. */
    private l d;

    /** Textual representation of the current token */
    private String e_2;

    /** Stack for keeping track of names for field name. */
    private List<String> c = new ArrayList<String>();

    d(a b1, JsonReader a1) {
        this.b = b1;
        this.a = a1;
        // Setting reader to lenient mode by default
        this.a.setLenient(true);
    }

    private void p() {
        ag.a(d == l.VALUE_NUMBER_INT
                || d == l.VALUE_NUMBER_FLOAT);
    }

    @Override
    public final void a() throws IOException {
        a.close();
    }

    @Override
    public final String b() {
        // Name of the innermost open container. Null when nothing is open or no field name has
        // been read in it yet, and always null inside arrays.
        return c.isEmpty() ? null : c.get(c.size() - 1);
    }

    @Override
    public final l c() {
        return d;
    }

    @Override
    public final com.google.a.a.d.c d() {
        return b;
    }

    @Override
    public final byte e() {
        p();
        // Numbers are parsed from e_2 on each call. For example, text "300" gives 300 from g(),
        // but here Byte.valueOf throws NumberFormatException because 300 exceeds the byte range.
        return Byte.valueOf(e_2);
    }

    @Override
    public final short f() {
        p();
        return Short.valueOf(e_2);
    }

    @Override
    public final int g() {
        p();
        return Integer.valueOf(e_2);
    }

    @Override
    public final float h() {
        p();
        return Float.valueOf(e_2);
    }

    @Override
    public final BigInteger i() {
        p();
        return new BigInteger(e_2);
    }

    @Override
    public final BigDecimal j() {
        p();
        return new BigDecimal(e_2);
    }

    @Override
    public final double k() {
        p();
        return Double.valueOf(e_2);
    }

    @Override
    public final long l() {
        p();
        return Long.valueOf(e_2);
    }

    @Override
    public final String m() {
        return e_2;
    }

    @Override
    public final l n() throws IOException {
        // Before doing anything else, enter any array/object whose start
        // token was returned last
        if (d != null) {
            switch (d) {
            case START_ARRAY:
                a.beginArray();
                // A null slot per level. NAME replaces it and END_ARRAY/END_OBJECT pop it.
                c.add(null);
                break;
            case START_OBJECT:
                a.beginObject();
                c.add(null);
                break;
            }
        }

        // Determine the next token by peeking ahead in the reader
        JsonToken nextToken;
        try {
            // if there is no other token, peek() will throw EOFException
            nextToken = a.peek();
        } catch (EOFException e) {
            nextToken = JsonToken.END_DOCUMENT;
        }

        // START tokens are only peeked here. The reader enters the container on the following n(),
        // so o() can still skip it whole.
        switch (nextToken) {
        case BEGIN_ARRAY:
            e_2 = "[";
            d = l.START_ARRAY;
            break;
        case END_ARRAY:
            e_2 = "]";
            d = l.END_ARRAY;
            c.remove(c.size() - 1);
            a.endArray();
            break;
        case BEGIN_OBJECT:
            e_2 = "{";
            d = l.START_OBJECT;
            break;
        case END_OBJECT:
            e_2 = "}";
            d = l.END_OBJECT;
            c.remove(c.size() - 1);
            a.endObject();
            break;
        case BOOLEAN:
            if (a.nextBoolean()) {
                e_2 = "true";
                d = l.VALUE_TRUE;
            } else {
                e_2 = "false";
                d = l.VALUE_FALSE;
            }
            break;
        case NULL:
            e_2 = "null";
            d = l.VALUE_NULL;
            a.nextNull();
            break;
        case STRING:
            e_2 = a.nextString();
            d = l.VALUE_STRING;
            break;
        case NUMBER:
            e_2 = a.nextString();
            // Only a '.' marks a float. "1e3" becomes VALUE_NUMBER_INT, so integer accessors on it
            // throw NumberFormatException.
            d = (e_2.indexOf('.') == -1) ? l.VALUE_NUMBER_INT
                    : l.VALUE_NUMBER_FLOAT;
            break;
        case NAME:
            e_2 = a.nextName();
            d = l.FIELD_NAME;
            // Overwrites the top slot so b() reports the field just read.
            c.set(c.size() - 1, e_2);
            break;
        // END_DOCUMENT leaves both token and text null, which n() returns to signal the end.
        default:
            e_2 = null;
            d = null;
        }
        return d;
    }

    /**
     * Skips the current array or object without pushing a slot. d becomes END_ARRAY or END_OBJECT,
     * so the next n() neither enters it nor pops. Other tokens are left untouched.
     */
    @Override
    public final g o() throws IOException {
        if (d != null) {
            switch (d) {
            case START_ARRAY:
                a.skipValue();
                // Let's make it look as though it was a closed array.
                e_2 = "]";
                d = l.END_ARRAY;
                // note: stack was not updated, so "name" still to remain
                break;
            case START_OBJECT:
                a.skipValue();
                // Let's make it look as though it was a closed object.
                e_2 = "}";
                d = l.END_OBJECT;
                // note: stack was not updated, so "name" still to remain
                break;
            }
        }
        return this;
    }
}
