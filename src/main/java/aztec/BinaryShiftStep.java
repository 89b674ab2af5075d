package aztec;

import bits.BitArray;

/**
 * A sequence of bytes in Binary/Shift mode, which uses the most amount of
 * space per datapoint.
 */
public final class BinaryShiftStep extends Step {

  /** Index into input byte array where the beginning of bytes encoded by this step is */
  public final short start;

  /** How many bytes are encoded by this step */
  public final short length;

  public BinaryShiftStep(Step previous, int start, int length) {
    super(previous);
    this.start = (short) start;
    this.length = (short) length;
  }

  @Override
  public final void write(BitArray out, byte[] text) {
    for (int i = 0; i < length; i++) {
      if (i == 0 || (i == 31 && length <= 62)) {
        //We need a header before the first character, and before continuation bytes > 31
        out.appendBits(31, 5);
        if (length > 62) {
          out.appendBits(length - 31, 16);
        } else if (i == 0) {
          //5 bits are necessary
          out.appendBits(Math.min(length, 31), 5);
        } else {
          //5 bits are necessary
          out.appendBits(length - 31, 5);
        }
      }
      out.appendBits(text[start + i], 8);
    }
  }

  @Override
  public final String toString() {
    return "<" + start + "::" + (start + length - 1) + '>';
  }
}
