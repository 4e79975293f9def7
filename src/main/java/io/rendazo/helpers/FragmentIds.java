/*
 * Holds one fixed int identifier as a compile-time constant.
 */
package io.rendazo.helpers;

public final class FragmentIds {

    public static final int beacons_frag =                            0x7f0e0000;
}
