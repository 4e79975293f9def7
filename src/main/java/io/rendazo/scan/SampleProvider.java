/*
 * Supplies a BeaconSample each time getSample is called.
 */
package io.rendazo.scan;

public interface SampleProvider {
	BeaconSample getSample();
}
