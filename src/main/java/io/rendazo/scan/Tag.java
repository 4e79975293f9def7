/*
 * Marker interface with no methods, so implementing types need no members.
 */
package io.rendazo.scan;

public interface Tag {}
