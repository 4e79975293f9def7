/*
 * Lets Observer instances be added to or removed from a registry.
 */
package io.rendazo.scan;

public interface ObserverRegistry {
	void addObserver(Observer observer);
	void removeObserver(Observer observer);
}
