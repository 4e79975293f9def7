package com.google.a.a.d;

/**
 * Stand-in for google-http-client's JsonToken under its shrunk name; {@link g} maps each constant
 * to the real token of the same name.
 */
public enum l {
    START_ARRAY, END_ARRAY, START_OBJECT, END_OBJECT, FIELD_NAME, VALUE_STRING, VALUE_NUMBER_INT,
    VALUE_NUMBER_FLOAT, VALUE_TRUE, VALUE_FALSE, VALUE_NULL, NOT_AVAILABLE
}
