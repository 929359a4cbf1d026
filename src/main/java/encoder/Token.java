package encoder;

import com.google.zxing.common.BitArray;

/**
 * One step of an Aztec encoding, linked to the step before it: either a code of a few bits or a
 * run of bytes in binary shift.
 */
public abstract class Token {
    public static final Token EMPTY = new Code(null, 0, 0);

    public final Token previous;

    Token(Token previous) {
        this.previous = previous;
    }

    public final Token add(int value, int bitCount) {
        return new Code(this, value, bitCount);
    }

    public final Token addBinaryShift(int start, int byteCount) {
        return new BinaryShift(this, start, byteCount);
    }

    public abstract void appendTo(BitArray bits, byte[] text);

    static final class Code extends Token {
        private final int value;
        private final int bitCount;

        Code(Token previous, int value, int bitCount) {
            super(previous);
            this.value = value;
            this.bitCount = bitCount;
        }

        @Override
        public void appendTo(BitArray bits, byte[] text) {
            bits.appendBits(value, bitCount);
        }
    }

    static final class BinaryShift extends Token {
        private final int start;
        private final int byteCount;

        BinaryShift(Token previous, int start, int byteCount) {
            super(previous);
            this.start = start;
            this.byteCount = byteCount;
        }

        /**
         * B/S and its length go before the first byte; up to 62 bytes a second B/S goes before
         * byte 31, beyond that one long header (length - 31 in 11 bits) covers the run.
         */
        @Override
        public void appendTo(BitArray bits, byte[] text) {
            for (int i = 0; i < byteCount; i++) {
                if (i == 0 || (i == 31 && byteCount <= 62)) {
                    bits.appendBits(31, 5);
                    if (byteCount > 62) {
                        bits.appendBits(byteCount - 31, 16);
                    } else if (i == 0) {
                        bits.appendBits(Math.min(byteCount, 31), 5);
                    } else {
                        bits.appendBits(byteCount - 31, 5);
                    }
                }
                bits.appendBits(text[start + i], 8);
            }
        }
    }
}
