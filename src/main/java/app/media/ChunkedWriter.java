/*
 * Writes byte arrays to a buffered stream in HTTP chunked transfer encoding. Each call sends the
 * length in hex, CRLF, the payload and CRLF, then flushes. Before writing it checks that the
 * session is still open and that its policy still offers the track. After writing it adds the
 * payload length to both a shared counter and the session's sent-byte total. I/O failures leave as
 * unchecked throws through sneakyThrow.
 */
package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;

import java.io.BufferedOutputStream;
import java.io.IOException;

public final class ChunkedWriter implements Function1 {
    public final CastSession session;
    public final int trackId;
    public final BufferedOutputStream output;
    public final Ref.LongRef counter;

    public ChunkedWriter(CastSession castSession, int trackId, BufferedOutputStream output, Ref.LongRef counter) {
        this.session = castSession;
        this.trackId = trackId;
        this.output = output;
        this.counter = counter;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            byte[] data = (byte[]) obj;
            Intrinsics.checkNotNullParameter(data, "data");

            CastSession castSession = session;
            // A closed session or a track the policy no longer offers stops the stream at its next
            // chunk, by throwing instead of sending more data.
            if (castSession.closed || !castSession.policy.isAvailable(trackId)) {
                throw new IllegalStateException("Запрос перемотки заменён");
            }

            // The size line is the length in lowercase hex, so 300 bytes gives "12c" plus CRLF. An
            // empty array gives "0" plus CRLF and then the trailing CRLF, which is the terminating
            // chunk.
            byte[] bytes = (Integer.toString(data.length, CharsKt.checkRadix(16)) + "\r\n").getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            output.write(bytes);
            output.write(data);
            byte[] bytes2 = "\r\n".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes2, "getBytes(...)");
            output.write(bytes2);
            // Flushing after every chunk sends it to the client at once rather than waiting for
            // the buffer to fill.
            output.flush();

            // Both totals count payload bytes only, not the size line or the CRLF framing.
            counter.element += data.length;
            castSession.bytesSent += data.length;
            return Unit.INSTANCE;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** Writes data as one chunk; an empty array ends the body. VideoSource.streamWindow calls it per fragment. */
    public final void write(byte[] data) {
        invoke(data);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
