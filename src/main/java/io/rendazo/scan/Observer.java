/*
 * Receives updates, each carrying a LocationCallback, from whatever it observes.
 */
package io.rendazo.scan;

public interface Observer {
	void onUpdate(LocationCallback llcb);
}
