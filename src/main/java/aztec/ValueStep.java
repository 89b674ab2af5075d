package aztec;

import bits.BitArray;

/**
 * A single value written with a fixed number of bits
 */
public final class ValueStep extends Step {

  /** What are the encoded bits */
  public final short value;

  /** How many bits in the encoded value */
  public final short width;

  public ValueStep(Step previous, int value, int width) {
    super(previous);
    this.value = (short) value;
    this.width = (short) width;
  }

  @Override
  public final void write(BitArray out, byte[] text) {
    out.appendBits(value, width);
  }

  @Override
  public final String toString() {
    final short width = this.width;
    final int label = value & ((1 << width) - 1) | (1 << width);
    return '<' + Integer.toBinaryString(label | (1 << width)).substring(1) + '>';
  }
}
