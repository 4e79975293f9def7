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
 * Streams tokens from a JsonReader. The current token type is kept in currentToken and its text in
 * currentText. currentNameStack holds one name slot per open array or object.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class AndroidJsonParser extends JsonParser {

    /** Reader wrapper to be parsed. */
    private final JsonReader reader;

    /** Factory that created this parser. */
    private final AndroidJsonFactory factory;

    /** The type of the current token. */
    private JsonToken currentToken;

    /** Textual representation of the current token */
    private String currentText;

    /** Stack for keeping track of names for field name. */
    private List<String> currentNameStack = new ArrayList<String>();

    AndroidJsonParser(AndroidJsonFactory factory, JsonReader reader) {
        this.factory = factory;
        this.reader = reader;
        // Setting reader to lenient mode by default
        this.reader.setLenient(true);
    }

    private void checkNumber() {
        Preconditions.checkArgument(currentToken == JsonToken.VALUE_NUMBER_INT
                || currentToken == JsonToken.VALUE_NUMBER_FLOAT);
    }

    @Override
    public final void close() throws IOException {
        reader.close();
    }

    @Override
    public final String getCurrentName() {
        // Name of the innermost open container. Null when nothing is open or no field name has
        // been read in it yet, and always null inside arrays.
        return currentNameStack.isEmpty()
                ? null : currentNameStack.get(currentNameStack.size() - 1);
    }

    @Override
    public final JsonToken getCurrentToken() {
        return currentToken;
    }

    @Override
    public final JsonFactory getFactory() {
        return factory;
    }

    @Override
    public final byte getByteValue() {
        checkNumber();
        // Numbers are parsed from currentText on each call. For example, text "300" gives 300 from
        // getIntValue(), but here Byte.valueOf throws NumberFormatException because 300 exceeds
        // the byte range.
        return Byte.valueOf(currentText);
    }

    @Override
    public final short getShortValue() {
        checkNumber();
        return Short.valueOf(currentText);
    }

    @Override
    public final int getIntValue() {
        checkNumber();
        return Integer.valueOf(currentText);
    }

    @Override
    public final float getFloatValue() {
        checkNumber();
        return Float.valueOf(currentText);
    }

    @Override
    public final BigInteger getBigIntegerValue() {
        checkNumber();
        return new BigInteger(currentText);
    }

    @Override
    public final BigDecimal getDecimalValue() {
        checkNumber();
        return new BigDecimal(currentText);
    }

    @Override
    public final double getDoubleValue() {
        checkNumber();
        return Double.valueOf(currentText);
    }

    @Override
    public final long getLongValue() {
        checkNumber();
        return Long.valueOf(currentText);
    }

    @Override
    public final String getText() {
        return currentText;
    }

    @Override
    public final JsonToken nextToken() throws IOException {
        // Before doing anything else, enter any array/object whose start
        // token was returned last
        if (currentToken != null) {
            switch (currentToken) {
            case START_ARRAY:
                reader.beginArray();
                // A null slot per level. NAME replaces it and END_ARRAY/END_OBJECT pop it.
                currentNameStack.add(null);
                break;
            case START_OBJECT:
                reader.beginObject();
                currentNameStack.add(null);
                break;
            }
        }

        // Determine the next token by peeking ahead in the reader
        android.util.JsonToken nextToken;
        try {
            // if there is no other token, peek() will throw EOFException
            nextToken = reader.peek();
        } catch (EOFException e) {
            nextToken = android.util.JsonToken.END_DOCUMENT;
        }

        // START tokens are only peeked here. The reader enters the container on the following
        // nextToken(), so skipChildren() can still skip it whole.
        switch (nextToken) {
        case BEGIN_ARRAY:
            currentText = "[";
            currentToken = JsonToken.START_ARRAY;
            break;
        case END_ARRAY:
            currentText = "]";
            currentToken = JsonToken.END_ARRAY;
            currentNameStack.remove(currentNameStack.size() - 1);
            reader.endArray();
            break;
        case BEGIN_OBJECT:
            currentText = "{";
            currentToken = JsonToken.START_OBJECT;
            break;
        case END_OBJECT:
            currentText = "}";
            currentToken = JsonToken.END_OBJECT;
            currentNameStack.remove(currentNameStack.size() - 1);
            reader.endObject();
            break;
        case BOOLEAN:
            if (reader.nextBoolean()) {
                currentText = "true";
                currentToken = JsonToken.VALUE_TRUE;
            } else {
                currentText = "false";
                currentToken = JsonToken.VALUE_FALSE;
            }
            break;
        case NULL:
            currentText = "null";
            currentToken = JsonToken.VALUE_NULL;
            reader.nextNull();
            break;
        case STRING:
            currentText = reader.nextString();
            currentToken = JsonToken.VALUE_STRING;
            break;
        case NUMBER:
            currentText = reader.nextString();
            // Only a '.' marks a float. "1e3" becomes VALUE_NUMBER_INT, so integer accessors on it
            // throw NumberFormatException.
            currentToken = (currentText.indexOf('.') == -1) ? JsonToken.VALUE_NUMBER_INT
                    : JsonToken.VALUE_NUMBER_FLOAT;
            break;
        case NAME:
            currentText = reader.nextName();
            currentToken = JsonToken.FIELD_NAME;
            // Overwrites the top slot so getCurrentName() reports the field just read.
            currentNameStack.set(currentNameStack.size() - 1, currentText);
            break;
        // END_DOCUMENT leaves both token and text null, which nextToken() returns to signal the
        // end.
        default:
            currentText = null;
            currentToken = null;
        }
        return currentToken;
    }

    /**
     * Skips the current array or object without pushing a slot. currentToken becomes END_ARRAY or
     * END_OBJECT, so the next nextToken() neither enters it nor pops. Other tokens are left
     * untouched.
     */
    @Override
    public final JsonParser skipChildren() throws IOException {
        if (currentToken != null) {
            switch (currentToken) {
            case START_ARRAY:
                reader.skipValue();
                // Let's make it look as though it was a closed array.
                currentText = "]";
                currentToken = JsonToken.END_ARRAY;
                // note: stack was not updated, so "name" still to remain
                break;
            case START_OBJECT:
                reader.skipValue();
                // Let's make it look as though it was a closed object.
                currentText = "}";
                currentToken = JsonToken.END_OBJECT;
                // note: stack was not updated, so "name" still to remain
                break;
            }
        }
        return this;
    }
}
