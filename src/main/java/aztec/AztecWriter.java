/*
 * Turns text into a scaled Aztec barcode bitmap. encode converts the text to bytes and lets
 * encodeHighLevel build candidate encoder states. It takes the cheapest state and replays its
 * token chain into a bit stream. It then searches for the smallest layer count that holds the
 * padded data plus error correction, and builds the mode message. Through alignmentMap it maps
 * symbol positions to matrix positions, draws the data layers, mode message ring and reference
 * grid, and finally scales the module matrix into the returned output.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import encoder.HighLevelEncoder;
import encoder.State;
import encoder.StateComparator;
import encoder.Token;
import util.AztecEncoderStatics;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Encodes text as an Aztec symbol and draws it centered on an output of at least width x height.
 * The output is scaled by a whole-number factor; the hints are not read.
 */
public final class AztecWriter implements Writer {
    /**
     * getBytes with this charset puts a replacement byte in place of characters it cannot map, so
     * text outside ISO-8859-1 is not carried over exactly.
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("ISO-8859-1");

    @Override
    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        return encode(contents, format, width, height);
    }

    @Override
    public final BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // Find the cheapest encoder state for the input
        byte[] bytes = contents.getBytes(DEFAULT_CHARSET);
        Collection<State> states = encodeHighLevel(bytes);
        // Among equally cheap states, as ranked by StateComparator, Collections.min keeps the
        // first one in iteration order.
        State state = Collections.min(states, new StateComparator());

        // Collect the tokens from first to last and append their bits
        LinkedList<Token> tokens = new LinkedList<>();
        // Tokens link backward through previous, so walking from the last token and adding each at
        // the front restores input order; endBinaryShift gets the full input length so a binary
        // run still open at the end can be ended there.
        for (Token token = state.endBinaryShift(bytes.length).token; token != null; token = token.previous) {
            tokens.addFirst(token);
        }
        BitArray bits = new BitArray();
        Iterator<Token> iterator = tokens.iterator();
        while (iterator.hasNext()) {
            iterator.next().appendTo(bits, bytes);
        }

        // Compute minimal configuration
        int eccBits = 33 * bits.getSize() / 100 + 11;
        // Error correction is estimated as 33% of the data bits plus 11, rounded down: 200 data
        // bits give 66 + 11 = 77, so 277 bits in total.
        int totalSizeBits = bits.getSize() + eccBits;
        boolean compact = false;
        int layers = 0;
        int totalSizeInFourBits = 0;
        int wordSize = 0;
        int[] WORD_SIZE = AztecEncoderStatics.wordSizes;
        BitArray stuffedBits = null;
        int sizeIndex;
        // Indices 0 to 3 try compact symbols with 1 to 4 layers and indices 4 to 32 try full
        // symbols with that many layers, so a full symbol never has fewer than 4 layers; the first
        // candidate that fits ends the loop.
        for (sizeIndex = 0; sizeIndex <= 32; sizeIndex++) {
            compact = sizeIndex <= 3;
            layers = compact ? (sizeIndex + 1) : sizeIndex;
            // Raw bit capacity of all layers: one compact layer gives (88 + 16) * 1 = 104 bits,
            // and four full layers give (112 + 64) * 4 = 704.
            totalSizeInFourBits = (compact ? 88 + 16 * layers : 112 + 16 * layers) * layers;
            if (totalSizeBits <= totalSizeInFourBits) {
                // wordSize starts at 0, so the first candidate large enough always pads; later
                // candidates pad again only when their word size differs.
                if (wordSize != WORD_SIZE[layers]) {
                    wordSize = WORD_SIZE[layers];
                    stuffedBits = AztecEncoderStatics.padToWordSize(wordSize, bits);
                }
                // Capacity is cut down to whole words; with a word size of 6, 104 bits leave 102.
                int usableBitsInLayers_ = totalSizeInFourBits - (totalSizeInFourBits % wordSize);
                // The limit matches the 6-bit word count in the compact mode message below, which
                // stores words minus one.
                if (compact && stuffedBits.getSize() > wordSize * 64) {
                    // Compact symbols hold at most 64 data words
                    continue;
                }
                // The padded data is tested against the ecc estimate made from the unpadded bits.
                if (stuffedBits.getSize() + eccBits <= usableBitsInLayers_) {
                    break;
                }
            }
        }
        if (sizeIndex > 32) {
            throw new IllegalArgumentException("Data too large for an Aztec code");
        }

        BitArray messageBits = AztecEncoderStatics.addErrorCorrection(totalSizeInFourBits, wordSize, stuffedBits);

        // generate mode message
        int messageSizeInWords = stuffedBits.getSize() / wordSize;
        BitArray modeMessage = new BitArray();
        // Layers and data words are stored minus one: two compact layers with 30 data words give 1
        // in 2 bits and 29 in 6 bits, and those 8 bits are extended to 28 with 4-bit words; full
        // symbols use 5 and 11 bits, extended to 40.
        if (compact) {
            modeMessage.appendBits(layers - 1, 2);
            modeMessage.appendBits(messageSizeInWords - 1, 6);
            modeMessage = AztecEncoderStatics.addErrorCorrection(28, 4, modeMessage);
        } else {
            modeMessage.appendBits(layers - 1, 5);
            modeMessage.appendBits(messageSizeInWords - 1, 11);
            modeMessage = AztecEncoderStatics.addErrorCorrection(40, 4, modeMessage);
        }

        // generate the matrix
        int totalSymbolSize = 0;
        int[] alignmentMap;
        int matrixSize;
        // Compact symbols have no grid lines, so symbol and matrix positions coincide; one layer
        // gives a 15 by 15 matrix.
        if (compact) {
            totalSymbolSize = 11 + layers * 4;
            alignmentMap = new int[totalSymbolSize];
            for (int i = 0; i < alignmentMap.length; i++) {
                alignmentMap[i] = i;
            }
            matrixSize = totalSymbolSize;
        } else {
            totalSymbolSize = 14 + layers * 4;
            alignmentMap = new int[totalSymbolSize];
            // With 4 full layers there are 30 positions and a 31-module matrix: positions 0 to 14
            // map to 0 to 14, and positions 15 to 29 map to 16 to 30, leaving row and column 15
            // free for the central grid line.
            int origCenter = totalSymbolSize / 2;
            // The formula adds one module for the center line and two for each further pair of
            // grid lines: 32 layers give 142 positions, (71 - 1) / 15 = 4, so 142 + 1 + 8 = 151.
            matrixSize = totalSymbolSize + 1 + 2 * ((origCenter - 1) / 15);
            int center = matrixSize / 2;
            for (int i = 0; i < origCenter; i++) {
                // leave room for a reference grid line after every 15 modules
                int newOffset = i + i / 15;
                alignmentMap[origCenter - i - 1] = center - newOffset - 1;
                alignmentMap[origCenter + i] = center + newOffset + 1;
            }
        }

        // draw the data bits
        BitMatrix matrix = new BitMatrix(matrixSize, matrixSize);

        int rowOffset = 0;
        // Layer 0 is the outermost ring. Each layer reads its left, bottom, right and top sides in
        // turn from consecutive stretches of 2 * rowSize bits. Each side is two modules thick,
        // with k picking the outer or inner line, and j runs down the left, right along the
        // bottom, up the right and left along the top. One compact layer has rowSize 13 and uses
        // 13 * 8 = 104 bits, the whole capacity; four full layers use (28 + 24 + 20 + 16) * 8 =
        // 704.
        for (int i = 0; i < layers; i++) {
            int rowSize = compact ? (layers - i) * 4 + 9 : (layers - i) * 4 + 12;
            for (int j = 0; j < rowSize; j++) {
                int columnOffset = j * 2;
                for (int k = 0; k < 2; k++) {
                    // left column
                    if (messageBits.get(rowOffset + columnOffset + k)) {
                        matrix.set(alignmentMap[i * 2 + k], alignmentMap[i * 2 + j]);
                    }
                    // bottom row
                    if (messageBits.get(rowOffset + rowSize * 2 + columnOffset + k)) {
                        matrix.set(alignmentMap[i * 2 + j], alignmentMap[totalSymbolSize - 1 - i * 2 - k]);
                    }
                    // right column
                    if (messageBits.get(rowOffset + rowSize * 4 + columnOffset + k)) {
                        matrix.set(alignmentMap[totalSymbolSize - 1 - i * 2 - k], alignmentMap[totalSymbolSize - 1 - i * 2 - j]);
                    }
                    // top row
                    if (messageBits.get(rowOffset + rowSize * 6 + columnOffset + k)) {
                        matrix.set(alignmentMap[totalSymbolSize - 1 - i * 2 - j], alignmentMap[i * 2 + k]);
                    }
                }
            }
            rowOffset += rowSize * 8;
        }

        // draw the mode message
        if (compact) {
            for (int i = 0; i < 7; i++) {
                int columnOffset = (matrixSize / 2 + i) - 3;
                if (modeMessage.get(i)) {
                    matrix.set(columnOffset, matrixSize / 2 - 5);
                }
                if (modeMessage.get(i + 7)) {
                    matrix.set(matrixSize / 2 + 5, columnOffset);
                }
                if (modeMessage.get(20 - i)) {
                    matrix.set(columnOffset, matrixSize / 2 + 5);
                }
                if (modeMessage.get(27 - i)) {
                    matrix.set(matrixSize / 2 - 5, columnOffset);
                }
            }
        } else {
            // The full ring sits 7 modules out with 10 bits per side in the same order; i / 5
            // moves the second five bits one further, so offsets run -5 to -1 and +1 to +5 and
            // skip the center line.
            for (int i = 0; i < 10; i++) {
                int columnOffset = (matrixSize / 2 + i) - 5 + i / 5;
                if (modeMessage.get(i)) {
                    matrix.set(columnOffset, matrixSize / 2 - 7);
                }
                if (modeMessage.get(i + 10)) {
                    matrix.set(matrixSize / 2 + 7, columnOffset);
                }
                if (modeMessage.get(29 - i)) {
                    matrix.set(columnOffset, matrixSize / 2 + 7);
                }
                if (modeMessage.get(39 - i)) {
                    matrix.set(matrixSize / 2 - 7, columnOffset);
                }
            }
        }

        if (compact) {
            AztecEncoderStatics.drawReferenceGrid(matrix, matrixSize / 2, 5);
        } else {
            AztecEncoderStatics.drawReferenceGrid(matrix, matrixSize / 2, 7);
            // reference grid lines every 16 modules from the center
            for (int i = 0, rowOffset_ = 0; i < (totalSymbolSize / 2 - 1); i += 15, rowOffset_ += 16) {
                // j starts with the center's parity, so the lines alternate set and clear modules
                // and the center itself is set; center 15 gives j = 1, 3, ..., 29.
                for (int j = (matrixSize / 2) & 1; j < matrixSize; j += 2) {
                    matrix.set((matrixSize / 2) - rowOffset_, j);
                    matrix.set((matrixSize / 2) + rowOffset_, j);
                    matrix.set(j, (matrixSize / 2) - rowOffset_);
                    matrix.set(j, (matrixSize / 2) + rowOffset_);
                }
            }
        }


        // At 500x500, a 31-module matrix gives multiple 16, a 496-pixel symbol and 2 pixels of
        // padding on each side. A matrix wider than the output makes the output its own size, with
        // multiple 1.
        int codeWidth = matrix.getWidth();
        int codeHeight = matrix.getHeight();

        int outputWidth = Math.max(width, codeWidth);
        int outputHeight = Math.max(height, codeHeight);

        int multiple = Math.min(outputWidth / codeWidth, outputHeight / codeHeight);
        // When the leftover pixels are odd, the extra one goes right or down: 5 spare pixels give
        // 2 on the left and 3 on the right.
        int leftPadding = (outputWidth - (codeWidth * multiple)) / 2;
        int topPadding = (outputHeight - (codeHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < codeHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < codeWidth; inputX++, outputX += multiple) {
                if (matrix.get(inputX, inputY)) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }

    /**
     * Builds candidate encodings one input position at a time. Each state is extended by every way
     * to encode the next character or special pair, and the new set passes through simplifyStates
     * before the next position.
     */
    private Collection<State> encodeHighLevel(byte[] bytes) {
        HighLevelEncoder encoder = new HighLevelEncoder(bytes);
        Collection<State> states = Collections.singletonList(State.INITIAL_STATE);
        for (int index = 0; index < encoder.text.length; index++) {
            int pairCode;
            // At the last position next is 0, which matches no pair, so a pair never starts there.
            byte next = (index + 1) < encoder.text.length ? encoder.text[index + 1] : 0;
            switch (encoder.text[index]) {
                case '\r':
                    pairCode = (next == '\n') ? 2 : 0;
                    break;
                case '.':
                    pairCode = (next == ' ') ? 3 : 0;
                    break;
                case ',':
                    pairCode = (next == ' ') ? 4 : 0;
                    break;
                case ':':
                    pairCode = (next == ' ') ? 5 : 0;
                    break;
                default:
                    pairCode = 0;
                    break;
            }
            if (pairCode > 0) {
                // We have one of the four special PUNCT pairs.  Treat them specially.
                // Get a new set of states for the two new characters.
                Collection<State> newStates = new LinkedList<>();
                for (State state : states) {
                    // The mode paths start from the state with its binary run ended at index,
                    // while the binary path continues from the original state.
                    State state_ = state.endBinaryShift(index);
                    // Latch into Punct for the pair
                    newStates.add(state_.latchAndAppend(4, pairCode));
                    if (state.mode != 4) {
                        // Shift into Punct
                        newStates.add(state_.shiftAndAppend(4, pairCode));
                    }
                    if (pairCode == 3/*. + SPACE*/ || pairCode == 4/*, + SPACE*/) {
                        // Both characters also exist in Digit mode
                        int pairCode_ = 16 - pairCode; // 3 becomes 13, 4 becomes 14
                        newStates.add(state_
                                .latchAndAppend(2, pairCode_)
                                .latchAndAppend(2, 1)); // Space
                    }
                    if (state.binaryShiftByteCount > 0) {
                        // Keep both characters as binary when already in a binary shift
                        newStates.add(state.addBinaryShiftChar(index).addBinaryShiftChar(index + 1));
                    }
                }
                // Skip the second character of the pair
                states = HighLevelEncoder.simplifyStates(newStates);
                index++;
            } else {
                // No two-char code.  Do we need a shift?
                Collection<State> newStates = new LinkedList<>();
                // Masking maps signed bytes to 0 to 255 so they can index CHAR_MAP: byte -23
                // becomes 233.
                char c = (char) (encoder.text[index] & 0xff);
                for (State state : states) {
                    // needUpperCaseShift is true when the state's own mode already encodes c; in
                    // that case only latches to that same mode or to mode 2 are added, and no
                    // shifts.
                    boolean needUpperCaseShift = HighLevelEncoder.CHAR_MAP[state.mode][c] > 0;
                    // Try each mode that can encode the character
                    State shiftState = null;
                    int mode = 0;
                    int weight;
                    for (; mode <= HighLevelEncoder.MODE_PUNCT; mode++) {
                        weight = HighLevelEncoder.CHAR_MAP[mode][c];
                        if (weight > 0) {
                            // The character exists in this mode
                            if (shiftState == null) {
                                shiftState = state.endBinaryShift(index);
                            }
                            if (!needUpperCaseShift || mode == state.mode || mode == 2) {
                                newStates.add(shiftState.latchAndAppend(mode, weight));
                            }
                            // A negative SHIFT_TABLE entry marks a mode that cannot be shifted
                            // into from the current one.
                            if (!needUpperCaseShift && HighLevelEncoder.SHIFT_TABLE[state.mode][mode] >= 0) {
                                newStates.add(shiftState.shiftAndAppend(mode, weight));
                            }
                        }
                    }
                    // This extends the original state, so an open binary run keeps growing instead
                    // of being ended.
                    if (state.binaryShiftByteCount > 0 ||
                            HighLevelEncoder.CHAR_MAP[state.mode][c] == 0) {
                        // Add the character as binary if already in a binary shift
                        // or if the current mode can't encode it.
                        newStates.add(state.addBinaryShiftChar(index));
                    }
                }
                states = HighLevelEncoder.simplifyStates(newStates);
            }
        }
        return states;
    }
}
