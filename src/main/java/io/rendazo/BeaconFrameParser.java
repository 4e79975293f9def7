package io.rendazo;

import io.rendazo.spec.AppleBeaconImpl;

/**
 * Holds a raw advertisement frame and the values parsed from it.
 */
public class BeaconFrameParser {
  /**
   * Must be set before parse is called.
   */
  public byte[] frame = null;
  public int offset = 0;
  /**
   * The beacon type the frame was parsed as.
   */
  public int type;
  public int major = 0;
  public String url = null;

  String address = null;
  String name = null;

  byte txPower;


  /**
   * Stores the offset and beacon type, reads the TX power byte at offset + 20 and extracts the
   * UUID hex string from the underlying frame, starting at the offset.
   * @param offset
   * @param type
   *
   * @return the uuid hex string
   */
  final String parse(short offset, int type)
      {
      this.type = type;
      this.offset = offset;

      // The frame must hold at least offset + 21 bytes. Offset comes in as a short, so it is at
      // most 32767.
      this.txPower = frame[offset + 20];

      return AppleBeaconImpl.toUuidHex(frame, offset);
      }

}
