/*
 * Helper routines for converting byte arrays to hex text with or without a delimiter, comparing a
 * run of bytes, parsing numbers and colon-separated MAC strings, URL-safe Base64 encoding, and
 * hashing a package's signing certificate with SHA-1. Each method is static and keeps no state
 * between calls. The four log methods have empty bodies, so calling them has no effect.
 */
package io.rendazo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Convenience conversion methods for bytes, hex strings and package signatures.
 */
public final class BytesUtil {
  static long parseLongOrZero(String data) {
    long ret;
    try {
      ret = Long.parseLong(data);
    } catch (NumberFormatException nfe) {
      new StringBuilder("Failed parsing ").append(data).append(" as Long");
      // Any unparsable input, including null, yields 0, so a stored 0 cannot be told apart from
      // bad input.
      ret = 0;
    }
    return ret;
  }

  public static String toHex(byte[] b) {
    return toHexSeparated(b, b.length, ' ');
  }

  // Logging hooks with empty bodies
  public static void logMark()
      {
      }
  public static void logReset()
      {
      }
  public static void logTick()
      {
      }
  public static void logFlush()
      {
      }

  /**
   * Compares test.length bytes of view starting at i; an empty test always matches, and view must
   * hold at least i + test.length bytes.
   */
  public static boolean matchesAt(byte[] view, int i, byte[] test) {
    int j = 0;
    while (j < test.length) {
      if (view[i++] != test[j++])
        return false;
    }
    return true;
  }

  static final byte[] HEX_DIGITS = "0123456789ABCDEF".getBytes();
  /**
   * Expects count of at least one and b holding count bytes; for b = {0x0A, 0xFF} and ':' the
   * buffer is 5 bytes and the result is "0A:FF".
   */
  public static String toHexSeparated(byte[] b, int count, char delim) {
    // Every byte is 2 hex digits, with 1 byte (delimiter) in between; so
    // number of characters is 2 * count + 1 * (count - 1) = 3 * count - 1.
    byte[] stringBuilder = new byte[count * 3 - 1];
    // The & 0xff keeps negative bytes from sign-extending, so 0xFF gives index 15 rather than a
    // negative shift result.
    stringBuilder[0] = HEX_DIGITS[(b[0] & 0xff) >>> 4];
    stringBuilder[1] = HEX_DIGITS[b[0] & 0xf];
    for (int index = 1; index < count; index++) {
      stringBuilder[index * 3 - 1] = (byte) delim;
      stringBuilder[index * 3] = HEX_DIGITS[(b[index+0] & 0xff) >>> 4];
      stringBuilder[index * 3 + 1] = HEX_DIGITS[b[index+0] & 0xf];
      }
    return new String(stringBuilder);
    }

  public static String toHexRange(byte[] b, int start, int count) {
    // Same digits with no delimiter, 2 * count characters; a count of 0 gives an empty string.
    byte[] stringBuilder = new byte[count * 2];
    for (int index = 0; index < count; index++) {
      stringBuilder[index * 2] = HEX_DIGITS[(b[start + index] & 0xff) >>> 4];
      stringBuilder[index * 2 + 1] = HEX_DIGITS[b[start + index] & 0xf];
    }
    return new String(stringBuilder);
  }

  static String toColonHex(byte[] b)
      {
      return toHexSeparated(b, b.length, ':');
      }

  /**
   * Gets the SHA-1 digest of the first readable signing certificate of the package,
   * or null if there is none.
   */
  public static byte[] getPackageSha1(Context context, String packageName) {
    PackageInfo packageInfo;
    try {
      packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }

    // The first certificate that parses returns at once; a certificate or algorithm failure moves
    // on to the next signature, and null comes back only when none succeed.
    for (Signature signature : packageInfo.signatures) {
      byte[] signatureBytes = signature.toByteArray();
      try {
        CertificateFactory certFactory = CertificateFactory.getInstance("X509");
        X509Certificate x509 = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signatureBytes));
        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
        // The digest covers the DER encoding re-read from the parsed certificate.
        messageDigest.update(x509.getEncoded());
        return messageDigest.digest();
      } catch (CertificateException | NoSuchAlgorithmException e) {
        e.getMessage();
        }
      }

    return null;
    }

  /**
   * Converts device string to byte MAC address.
   *
   * @param deviceString The string containing the MAC address.
   *      Example: "01:02:03:04:05:06".
   * @return The MAC address byte array.
   */
  static byte[] parseMacAddress(String deviceString)
      {
      String[] macAddressParts = deviceString.split(":");
      byte[] macAddressBytes = new byte[6];
      for (int macByteIndex = 0; macByteIndex < 6; macByteIndex++) {
          String macPart = macAddressParts[macByteIndex];
          // Each part is read as base-16; byteValue keeps the low 8 bits, so "FF" becomes -1.
          // Fewer than six parts throws ArrayIndexOutOfBoundsException, a non-hex part throws
          // NumberFormatException, and parts after the sixth are ignored.
          int hex = Integer.parseInt(macPart, 16);
          macAddressBytes[macByteIndex] = Integer.valueOf(hex).byteValue();
          }

      return macAddressBytes;
      }

  @TargetApi(8)
  public static String base64Encode(byte[] input, int offset, int len)
      {
      // 11 = URL_SAFE | NO_WRAP | NO_PADDING
      return Base64.encodeToString(input, offset, len, 11);
      }
};
