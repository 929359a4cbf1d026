package encoder;

/**
 * One candidate encoding of a prefix of the text: the current mode, the tokens so far, the bytes
 * of an open binary shift and the total bit count.
 */
public final class State {
    public static final State INITIAL_STATE = new State(Token.EMPTY, HighLevelEncoder.MODE_UPPER, 0, 0);

    public final int mode;
    public final Token token;
    public final int binaryShiftByteCount;
    public final int bitCount;

    public State(Token token, int mode, int binaryShiftByteCount, int bitCount) {
        this.token = token;
        this.mode = mode;
        this.binaryShiftByteCount = binaryShiftByteCount;
        this.bitCount = bitCount;
    }

    /** Latches to mode (if not already there) and appends value in it. */
    public State latchAndAppend(int mode, int value) {
        int bitCount = this.bitCount;
        Token token = this.token;
        if (mode != this.mode) {
            int latch = HighLevelEncoder.LATCH_TABLE[this.mode][mode];
            token = token.add(latch & 0xFFFF, latch >> 16);
            bitCount += latch >> 16;
        }
        int modeBitCount = mode == HighLevelEncoder.MODE_DIGIT ? 4 : 5;
        token = token.add(value, modeBitCount);
        return new State(token, mode, 0, bitCount + modeBitCount);
    }

    /** Shifts to mode for one character and stays in the current mode. */
    public State shiftAndAppend(int mode, int value) {
        int thisModeBitCount = this.mode == HighLevelEncoder.MODE_DIGIT ? 4 : 5;
        Token token = this.token.add(HighLevelEncoder.SHIFT_TABLE[this.mode][mode], thisModeBitCount);
        token = token.add(value, 5);
        return new State(token, this.mode, 0, this.bitCount + thisModeBitCount + 5);
    }

    /** Adds the byte at index to the binary shift, opening one (from UPPER) when none is open. */
    public State addBinaryShiftChar(int index) {
        Token token = this.token;
        int mode = this.mode;
        int bitCount = this.bitCount;
        if (mode == HighLevelEncoder.MODE_PUNCT || mode == HighLevelEncoder.MODE_DIGIT) {
            int latch = HighLevelEncoder.LATCH_TABLE[mode][HighLevelEncoder.MODE_UPPER];
            token = token.add(latch & 0xFFFF, latch >> 16);
            bitCount += latch >> 16;
            mode = HighLevelEncoder.MODE_UPPER;
        }
        int deltaBitCount = (binaryShiftByteCount == 0 || binaryShiftByteCount == 31) ? 18
                : (binaryShiftByteCount == 62) ? 9 : 8;
        State result = new State(token, mode, binaryShiftByteCount + 1, bitCount + deltaBitCount);
        if (result.binaryShiftByteCount == 2047 + 31) {
            // The longest run a binary shift can hold
            result = result.endBinaryShift(index + 1);
        }
        return result;
    }

    /** Closes an open binary shift that ends before index. */
    public State endBinaryShift(int index) {
        if (binaryShiftByteCount == 0) {
            return this;
        }
        Token token = this.token.addBinaryShift(index - binaryShiftByteCount, binaryShiftByteCount);
        return new State(token, mode, 0, bitCount);
    }

    /** True when this state can reach other's mode in no more bits than other has. */
    boolean isBetterThanOrEqualTo(State other) {
        int newModeBitCount = this.bitCount + (HighLevelEncoder.LATCH_TABLE[this.mode][other.mode] >> 16);
        if (other.binaryShiftByteCount > 0
                && (this.binaryShiftByteCount == 0 || this.binaryShiftByteCount > other.binaryShiftByteCount)) {
            // other may save a B/S header that this one still has to pay
            newModeBitCount += 10;
        }
        return newModeBitCount <= other.bitCount;
    }
}
