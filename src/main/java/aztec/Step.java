package aztec;

import bits.BitArray;

/**
 * A single step when encoding AZTEC code
 */
public abstract class Step {

  public static final ValueStep ZERO = new ValueStep(null, 0, 0);

  public final Step previous;

  public Step(Step previous) {
    this.previous = previous;
  }

  /**
   * Writes the bits corresponding to this step into the out array
   */
  public abstract void write(BitArray out, byte[] text);
}
