package app.buffer;

import java.nio.ByteBuffer;

import androidx.emoji2.text.flatbuffer.Utf8;

public class ShortBufferReader {

    public ByteBuffer data;
    public int offset;
    public int limit;
    public int position;

    /**
     * Only the first reader creates the shared UTF-8 codec; later readers reuse it.
     */
    public ShortBufferReader() {
        Utf8.getDefault();
    }

    // Reads a short relative to the offset; indexes at or past the limit yield 0
    public final int getShort(int index) {
        if (index < limit)
        {
            // The buffer position is offset plus index.
            return data.getShort(offset + index);
        }
        return 0;
    }
}
