/*
 * Final public class with no members at all.
 */
package io.rendazo.helpers;

public final class Defaults {
}
