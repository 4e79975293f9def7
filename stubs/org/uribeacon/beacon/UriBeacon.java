package org.uribeacon.beacon;

/**
 * Stand-in for the UriBeacon library's UriBeacon, the frame parser. It finds the service
 * data of a UriBeacon (UUID 0xFED8) or of an Eddystone-URL frame (UUID 0xFEAA, frame type 0x10) in
 * a raw advertisement and decodes its URI.
 */
public final class UriBeacon {
    private static final String[] SCHEMES = {"http://www.", "https://www.", "http://", "https://", "urn:uuid:"};
    private static final String[] EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/",
            ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    private final byte txPowerLevel;
    private final String uriString;

    private UriBeacon(byte txPowerLevel, String uriString) {
        this.txPowerLevel = txPowerLevel;
        this.uriString = uriString;
    }

    /** TX power at 0 m, in dBm. */
    public byte getTxPowerLevel() {
        return txPowerLevel;
    }

    /** The decoded URI. */
    public String getUriString() {
        return uriString;
    }

    /**
     * Parses a raw advertisement.
     * @return the beacon, or null when the record holds no valid URI frame
     */
    public static UriBeacon parseFromBytes(byte[] scanRecord) {
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xff;
            if (length == 0 || pos + 1 + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[pos + 1] & 0xff;
            int data = pos + 2;
            int end = pos + 1 + length;
            if (type == 0x16 && end - data >= 5) {
                int uuid = (scanRecord[data] & 0xff) | (scanRecord[data + 1] & 0xff) << 8;
                boolean uriBeacon = uuid == 0xFED8;
                boolean eddystoneUrl = uuid == 0xFEAA && scanRecord[data + 2] == 0x10;
                if (uriBeacon || eddystoneUrl) {
                    String uri = decode(scanRecord, data + 4, end, uriBeacon ? SCHEMES.length : 4);
                    return uri == null ? null : new UriBeacon(scanRecord[data + 3], uri);
                }
            }
            pos = end;
        }
        return null;
    }

    private static String decode(byte[] bytes, int start, int end, int schemes) {
        int scheme = bytes[start] & 0xff;
        if (scheme >= schemes) {
            return null;
        }
        StringBuilder uri = new StringBuilder(SCHEMES[scheme]);
        for (int i = start + 1; i < end; i++) {
            int b = bytes[i] & 0xff;
            if (b < EXPANSIONS.length) {
                uri.append(EXPANSIONS[b]);
            } else if (b > 0x20 && b < 0x7f) {
                uri.append((char) b);
            } else {
                return null;
            }
        }
        return uri.toString();
    }
}
