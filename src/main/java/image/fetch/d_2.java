/*
 * Exposes a ByteBuffer as a readable source over a slice of it, so reads start at the buffer's
 * current position and leave the caller's position untouched.
 */
package image.fetch;

import V4.F_2;
import V4.H_2;
import V4.j_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class d_2 implements F_2 {
    public final ByteBuffer i;
    public final int j;

    public d_2(ByteBuffer buffer) {
        this.i = buffer.slice();
        this.j = this.i.capacity();
    }

    @Override
    public final long M(long byteCount, j_2 sink) {
        ByteBuffer buffer = this.i;
        int position = buffer.position();
        int size = this.j;
        if (position == size) return -1L;
        // A read is capped at the capacity: position 8, byteCount 5 and capacity 10 give limit 10,
        // so 2 bytes are written. Once the slice is used up, the method returns -1.
        final int newLimit = (int) (buffer.position() + byteCount);
        ((Buffer) buffer).limit(newLimit <= size ? newLimit : size);
        return sink.write(buffer);
    }

    @Override
    public final void close() {}

    @Override
    public final H_2 d() {
        return H_2.d;
    }
}
