package com.google.api.client.extensions.android.json;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.JsonToken;
import com.google.api.client.util.Preconditions;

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
final class AndroidJsonParser extends JsonParser {

    /** Reader wrapper to be parsed. */
    private final JsonReader a;

    /** Factory that created this parser. */
    private final AndroidJsonFactory b;

    /** The type of the current token. */
    private JsonToken d;

    /** Textual representation of the current token */
    private String e_2;

    /** Stack for keeping track of names for field name. */
    private List<String> c = new ArrayList<String>();

    AndroidJsonParser(AndroidJsonFactory b1, JsonReader a1) {
        this.b = b1;
        this.a = a1;
        // Setting reader to lenient mode by default
        this.a.setLenient(true);
    }

    private void checkNumber() {
        Preconditions.checkArgument(d == JsonToken.VALUE_NUMBER_INT
                || d == JsonToken.VALUE_NUMBER_FLOAT);
    }

    @Override
    public final void close() throws IOException {
        a.close();
    }

    @Override
    public final String getCurrentName() {
        // Name of the innermost open container. Null when nothing is open or no field name has
        // been read in it yet, and always null inside arrays.
        return c.isEmpty() ? null : c.get(c.size() - 1);
    }

    @Override
    public final JsonToken getCurrentToken() {
        return d;
    }

    @Override
    public final JsonFactory getFactory() {
        return b;
    }

    @Override
    public final byte getByteValue() {
        checkNumber();
        // Numbers are parsed from e_2 on each call. For example, text "300" gives 300 from
        // getIntValue(), but here Byte.valueOf throws NumberFormatException because 300 exceeds
        // the byte range.
        return Byte.valueOf(e_2);
    }

    @Override
    public final short getShortValue() {
        checkNumber();
        return Short.valueOf(e_2);
    }

    @Override
    public final int getIntValue() {
        checkNumber();
        return Integer.valueOf(e_2);
    }

    @Override
    public final float getFloatValue() {
        checkNumber();
        return Float.valueOf(e_2);
    }

    @Override
    public final BigInteger getBigIntegerValue() {
        checkNumber();
        return new BigInteger(e_2);
    }

    @Override
    public final BigDecimal getDecimalValue() {
        checkNumber();
        return new BigDecimal(e_2);
    }

    @Override
    public final double getDoubleValue() {
        checkNumber();
        return Double.valueOf(e_2);
    }

    @Override
    public final long getLongValue() {
        checkNumber();
        return Long.valueOf(e_2);
    }

    @Override
    public final String getText() {
        return e_2;
    }

    @Override
    public final JsonToken nextToken() throws IOException {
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
        android.util.JsonToken nextToken;
        try {
            // if there is no other token, peek() will throw EOFException
            nextToken = a.peek();
        } catch (EOFException e) {
            nextToken = android.util.JsonToken.END_DOCUMENT;
        }

        // START tokens are only peeked here. The reader enters the container on the following
        // nextToken(), so skipChildren() can still skip it whole.
        switch (nextToken) {
        case BEGIN_ARRAY:
            e_2 = "[";
            d = JsonToken.START_ARRAY;
            break;
        case END_ARRAY:
            e_2 = "]";
            d = JsonToken.END_ARRAY;
            c.remove(c.size() - 1);
            a.endArray();
            break;
        case BEGIN_OBJECT:
            e_2 = "{";
            d = JsonToken.START_OBJECT;
            break;
        case END_OBJECT:
            e_2 = "}";
            d = JsonToken.END_OBJECT;
            c.remove(c.size() - 1);
            a.endObject();
            break;
        case BOOLEAN:
            if (a.nextBoolean()) {
                e_2 = "true";
                d = JsonToken.VALUE_TRUE;
            } else {
                e_2 = "false";
                d = JsonToken.VALUE_FALSE;
            }
            break;
        case NULL:
            e_2 = "null";
            d = JsonToken.VALUE_NULL;
            a.nextNull();
            break;
        case STRING:
            e_2 = a.nextString();
            d = JsonToken.VALUE_STRING;
            break;
        case NUMBER:
            e_2 = a.nextString();
            // Only a '.' marks a float. "1e3" becomes VALUE_NUMBER_INT, so integer accessors on it
            // throw NumberFormatException.
            d = (e_2.indexOf('.') == -1) ? JsonToken.VALUE_NUMBER_INT
                    : JsonToken.VALUE_NUMBER_FLOAT;
            break;
        case NAME:
            e_2 = a.nextName();
            d = JsonToken.FIELD_NAME;
            // Overwrites the top slot so getCurrentName() reports the field just read.
            c.set(c.size() - 1, e_2);
            break;
        // END_DOCUMENT leaves both token and text null, which nextToken() returns to signal the
        // end.
        default:
            e_2 = null;
            d = null;
        }
        return d;
    }

    /**
     * Skips the current array or object without pushing a slot. d becomes END_ARRAY or END_OBJECT,
     * so the next nextToken() neither enters it nor pops. Other tokens are left untouched.
     */
    @Override
    public final JsonParser skipChildren() throws IOException {
        if (d != null) {
            switch (d) {
            case START_ARRAY:
                a.skipValue();
                // Let's make it look as though it was a closed array.
                e_2 = "]";
                d = JsonToken.END_ARRAY;
                // note: stack was not updated, so "name" still to remain
                break;
            case START_OBJECT:
                a.skipValue();
                // Let's make it look as though it was a closed object.
                e_2 = "}";
                d = JsonToken.END_OBJECT;
                // note: stack was not updated, so "name" still to remain
                break;
            }
        }
        return this;
    }
}
