package aztec;

import bits.BitArray;
import bits.BitMatrix;

import galois.GaloisField;

import reedsolomon.ReedSolomonEncoder;

/**
 * Functions shared by the AZTEC encoder
 */
public abstract class AztecUtil {

  public static final int[] EMPTY_INTS = new int[0];

  /**
   * Draws the finder rings on the matrix.
   *
   * @param matrix the matrix to draw the finder on
   * @param center x/y location of the center of the bullseye
   * @param size number of bits from the center (i.e. radius) of the resulting bullseye
   */
  public static void drawFinderRings(BitMatrix matrix, int center, int size) {
    for (int i = 0; i < size; i += 2) {
      for (int j = center - i; j <= center + i; j++) {
        matrix.set(j, center - i);
        matrix.set(j, center + i);
        matrix.set(center - i, j);
        matrix.set(center + i, j);
      }
    }

    matrix.set(center - size, center - size);
    matrix.set(center - size + 1, center - size);
    matrix.set(center - size, center - size + 1);
    matrix.set(center + size, center - size);
    matrix.set(center + size, center - size + 1);
    matrix.set(center + size, center + size - 1);
  }

  /**
   * Packs the BitArray into codewords using RS error correction
   *
   * @param totalBits total number of bits in the resulting code word (including padding and parity bits)
   * @param wordSize number of bits in each symbol to use for RS error correction
   * @param array the data bits to pack
   */
  public static BitArray stuffWords(int totalBits, int wordSize, BitArray array) {
    int n = array.size;
    int numFullSubData = n / wordSize;

    GaloisField gf;
    switch (wordSize) {
    case 4: gf = GaloisField.GF16; break;
    case 6: gf = GaloisField.GF64; break;
    case 8: gf = GaloisField.GF256; break;
    case 10: gf = GaloisField.GF1024; break;
    case 12: gf = GaloisField.GF4096; break;
    default: throw new IllegalArgumentException("Unsupported word size " + wordSize);
    }

    ReedSolomonEncoder ecMessage = new ReedSolomonEncoder(gf);

    int totalWordCount = totalBits/wordSize;
    int[] message = new int[totalWordCount];

    int wordCount = n / wordSize;
    for (int j = 0; j < wordCount; j++) {
      int word = 0;
      for (int k = 0; k < wordSize; k++) {
        word |= array.get(j*wordSize + k) ? (1 << (wordSize - k - 1)) : 0;
      }
      message[j] = word;
    }

    ecMessage.encode(message, totalWordCount - numFullSubData);

    int startPad = totalBits % wordSize;
    BitArray messageBits = new BitArray();
    messageBits.appendBits(0, startPad);

    for (int k = 0; k < totalWordCount; k++) {
      messageBits.appendBits(message[k], wordSize);
    }
    return messageBits;
  }

}
