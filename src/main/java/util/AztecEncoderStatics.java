package util;

import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

/**
 * The Aztec encoder statics that AztecWriter uses. zxing core has them, but not as public members,
 * so they are written here.
 */
public final class AztecEncoderStatics {

    /** Codeword size in bits by layer count; index 0 is the mode message. */
    public static final int[] wordSizes = {
            4, 6, 6, 8, 8, 8, 8, 8, 8, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,
            12, 12, 12, 12, 12, 12, 12, 12, 12, 12
    };

    private AztecEncoderStatics() {
    }

    /**
     * Cuts the bits into words of wordSize bits (the last one padded with ones). A word of all ones
     * or all zeros in its top wordSize-1 bits is not allowed: its last bit is forced to the
     * opposite value and the bit it replaced starts the next word.
     */
    public static BitArray padToWordSize(int wordSize, BitArray bits) {
        BitArray out = new BitArray();
        int n = bits.getSize();
        int mask = (1 << wordSize) - 2;
        for (int i = 0; i < n; i += wordSize) {
            int word = 0;
            for (int j = 0; j < wordSize; j++) {
                if (i + j >= n || bits.get(i + j)) {
                    word |= 1 << (wordSize - 1 - j);
                }
            }
            if ((word & mask) == mask) {
                out.appendBits(word & mask, wordSize);
                i--;
            } else if ((word & mask) == 0) {
                out.appendBits(word | 1, wordSize);
                i--;
            } else {
                out.appendBits(word, wordSize);
            }
        }
        return out;
    }

    /**
     * Appends Reed-Solomon check words so the message fills totalBits; the remainder of totalBits
     * that is not a whole word is put in front as zero bits.
     */
    public static BitArray addErrorCorrection(int totalBits, int wordSize, BitArray bits) {
        int messageSizeInWords = bits.getSize() / wordSize;
        int totalWords = totalBits / wordSize;
        int[] words = new int[totalWords];
        for (int i = 0; i < messageSizeInWords; i++) {
            int value = 0;
            for (int j = 0; j < wordSize; j++) {
                if (bits.get(i * wordSize + j)) {
                    value |= 1 << (wordSize - j - 1);
                }
            }
            words[i] = value;
        }
        new ReedSolomonEncoder(field(wordSize)).encode(words, totalWords - messageSizeInWords);
        BitArray out = new BitArray();
        out.appendBits(0, totalBits % wordSize);
        for (int word : words) {
            out.appendBits(word, wordSize);
        }
        return out;
    }

    /** The finder pattern: rings every other module out to size, plus the orientation marks. */
    public static void drawReferenceGrid(BitMatrix matrix, int center, int size) {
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

    private static GenericGF field(int wordSize) {
        switch (wordSize) {
            case 4:
                return GenericGF.AZTEC_PARAM;
            case 6:
                return GenericGF.AZTEC_DATA_6;
            case 8:
                return GenericGF.AZTEC_DATA_8;
            case 10:
                return GenericGF.AZTEC_DATA_10;
            case 12:
                return GenericGF.AZTEC_DATA_12;
            default:
                throw new IllegalArgumentException("Unsupported word size " + wordSize);
        }
    }
}
