package io.rendazo;

import android.os.Parcel;

import io.rendazo.spec.AltBeaconImpl;
import io.rendazo.spec.AppleBeaconImpl;
import io.rendazo.spec.EddystoneTelemetryImpl;
import io.rendazo.spec.EddystoneUIDBeaconImpl;
import io.rendazo.spec.GenericBeaconImpl;
import io.rendazo.spec.NearableBeaconImpl;
import io.rendazo.spec.SamsungBeaconImpl;
import io.rendazo.spec.SamsungRawBeaconImpl;
import io.rendazo.spec.URIBeaconImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds beacons from parcels and from parsed frames.
 */
public final class BeaconFactory {
    /**
     * Maps are keyed by beacon type. A type is usable only if its class has a public constructor
     * for that input.
     */
    private static Map<Integer, Constructor<? extends BaseBeacon>> parseConstructors = new HashMap<Integer, Constructor<? extends BaseBeacon>>();
    private static Map<Integer, Constructor<? extends BaseBeacon>> parcelConstructors = new HashMap<Integer, Constructor<? extends BaseBeacon>>();

    static {
        // Types 1 to 8. Any other type falls back to GenericBeaconImpl.
        registerType(1, AppleBeaconImpl.class);
        registerType(2, URIBeaconImpl.class);
        registerType(3, AltBeaconImpl.class);
        registerType(4, SamsungBeaconImpl.class);
        registerType(5, NearableBeaconImpl.class);
        registerType(6, SamsungRawBeaconImpl.class);
        registerType(7, EddystoneTelemetryImpl.class);
        registerType(8, EddystoneUIDBeaconImpl.class);
    }

    /**
     * Generate a new beacon from a parcel.
     * @param source Parcel to reconstruct.
     * @return A newly created and initialized beacon, or null if it could not be instantiated.
     */
    static BaseBeacon fromParcel(Parcel source) {
        BaseBeacon result = null;
            // Reading this byte consumes it, so the subclass constructors start at instanceId. The
            // cast keeps the sign, so values above 127 become negative and fall back to the
            // generic type.
            byte beaconType = source.readByte();
        Constructor<? extends BaseBeacon> constructor = parcelConstructors.get((int)beaconType);
        if (constructor != null) {
            // Returns null if reflection fails. The generic fallback is used only when no
            // constructor is registered.
            result = instantiate(constructor, source);
        } else {
            result = new GenericBeaconImpl(source, beaconType);
        }
        return result;
    }

    /**
     * Create a new beacon object from a parsed frame.
     * @param in Parsed beacon frame.
     * @return A beacon of the registered type, or a generic one.
     */
    static BaseBeacon fromScanRecord(BeaconFrameParser in) {
        Constructor<? extends BaseBeacon> constructor = parseConstructors.get(in.type);
        if (constructor != null) {
            return instantiate(constructor, in);
        }
        return new GenericBeaconImpl(in);
    }

    /**
     * Create a new beacon subclass instance using the provided constructor and parameters.
     * @param constructor BaseBeacon subclass constructor to invoke.
     * @param in Input parameter
     * @return A newly allocated object, if possible.
     */
    private static BaseBeacon instantiate(Constructor<? extends BaseBeacon> constructor, Object... in) {
        BaseBeacon result = null;
        try {
            // Every reflection failure is swallowed, leaving result null.
            result = constructor.newInstance(in);
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return result;
    }

    /**
     * Register a beacon subtype.
     * @param type Beacon type value.
     * @param cls Class that implements the beacon.
     */
    private static void registerType(int type, Class<? extends BaseBeacon> cls) {
        try {
            // If the BeaconFrameParser constructor is missing, the type is registered in neither
            // map. If only the Parcel constructor is missing, the type is parseable but not
            // unparcelable.
            Constructor<? extends BaseBeacon> method = cls.getConstructor(BeaconFrameParser.class);
            parseConstructors.put(type, method);
            method = cls.getConstructor(Parcel.class);
            parcelConstructors.put(type, method);
        } catch (NoSuchMethodException e) {
        }
    }
}
