/*
 * Detects and parses one still-image container type, AVIF or WebP, picked by the constructor
 * argument. Parsing, seeking and output wiring all go to an H_2 delegate built with the matching
 * MIME type. Only d inspects bytes itself: it reads four-byte words into a reused scratch buffer
 * and compares each with a fixed int signature.
 */
package app.image;

import M0.H_2;
import M0.l;
import M0.p_2;
import M0.q_2;
import M0.r_2;
import M0.u_2;

import i0.y_2;

public final class ImageExtractor implements p_2 {
    public final H_2 delegate;
    public final int format;
    /**
     * Four-byte buffer shared by every d call on this instance.
     */
    public final y_2 scratch;

    /**
     * Argument 1 selects WebP and builds the delegate for image/webp; any other value selects
     * AVIF.
     */
    public ImageExtractor(int i) {
        format = i;
        switch (i) {
            case 1:
                scratch = new y_2(4);
                delegate = new H_2("image/webp", -1, -1);
                break;
            default:
                scratch = new y_2(4);
                delegate = new H_2("image/avif", -1, -1);
                break;
        }
    }

    private final void reservedFirst() {
    }

    private final void reservedSecond() {
    }

    /**
     * Both branches make the same delegate call, so a, c and e differ between the formats only
     * through the MIME type the delegate was built with.
     */
    @Override // M0.p_2
    public final void a(long position, long timeUs) {
        switch (format) {
            case 0:
                delegate.a(position, timeUs);
                break;
            default:
                delegate.a(position, timeUs);
                break;
        }
    }

    @Override // M0.p_2
    public final void c(r_2 output) {
        switch (format) {
            case 0:
                delegate.c(output);
                break;
            default:
                delegate.c(output);
                break;
        }
    }

    /**
     * Returns true only when two consecutive four-byte words both match. A mismatch on the first
     * word returns false without reading the second.
     */
    @Override // M0.p_2
    public final boolean d(q_2 source) {
        boolean z = false;
        switch (format) {
            case 0:
                l avifInput = (l)source;
                avifInput.a(4, false);
                y_2 buffer = this.scratch;
                buffer.K(4);
                // Each word is read into the scratch buffer's backing array and compared as a
                // single int.
                avifInput.n(buffer.a, 0, 4, false);
                // "ftyp" box followed by the "avif" brand
                if (buffer.C() == 1718909296) {
                    buffer.K(4);
                    avifInput.n(buffer.a, 0, 4, false);
                    if (buffer.C() == 1635150182) {
                        z = true;
                    }
                }
                return z;
            default:
                y_2 webpBuffer = this.scratch;
                webpBuffer.K(4);
                l webpInput = (l)source;
                webpInput.n(webpBuffer.a, 0, 4, false);
                // "RIFF" header followed by the "WEBP" form type
                if (webpBuffer.C() == 1380533830) {
                    webpInput.a(4, false);
                    webpBuffer.K(4);
                    webpInput.n(webpBuffer.a, 0, 4, false);
                    if (webpBuffer.C() == 1464156752) {
                        z = true;
                    }
                }
                return z;
        }
    }

    @Override // M0.p_2
    public final int e(q_2 source, u_2 seekPosition) {
        switch (format) {
            case 0:
                return delegate.e(source, seekPosition);
            default:
                return delegate.e(source, seekPosition);
        }
    }

    @Override // M0.p_2
    public final void release() {
        int mode = format;
    }
}
