/*
 * Fetcher for data that is already in memory; the constructor's kind chooses how data is read.
 * Bitmaps and drawables come back as ready images, while byte arrays and byte buffers come back as
 * undecoded sources with no MIME type. Every result is tagged with the MEMORY data source.
 */
package image.fetch;

import R1.p_2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import f2.j_2;
import f2.n_2;

import app.imageloader.r_2;

import java.nio.ByteBuffer;

import app.imageload.o_2;

public final class c_2 implements g {
    public final int a;
    public final Object c;
    public final o_2 b;

    /**
     * data must match the kind, otherwise the cast in the fetch method throws ClassCastException.
     */
    public c_2(Object data, o_2 options, int kind) {
        this.a = kind;
        this.c = data;
        this.b = options;
    }

    @Override
    public final Object a(kotlin.coroutines.Continuation continuation) {
        g2.h_2 dataSource = g2.h_2.MEMORY;
        o_2 options = this.b;
        final Object data = this.c;
        // 0: bitmap, 1: byte array, 2: byte buffer, otherwise a drawable.
        switch (this.a) {
            case 0:
                // A bitmap is wrapped using the resources from options.a and is marked as not
                // sampled.
                return new ImageFetchResult(n_2.c(new BitmapDrawable(options.a.getResources(), (Bitmap) data)), false, dataSource);
            case 1:
                V4.j_2 buffer = new V4.j_2();
                // The array's bytes are written into a new buffer that the source reads from.
                buffer.E0((byte[]) data);
                return new SourceFetchResult(new r_2(buffer, options.f, null), null, dataSource);
            case 2:
                final ByteBuffer byteBuffer = (ByteBuffer) data;
                // The byte buffer is read through d_2, which does not move the caller's buffer
                // position.
                return new SourceFetchResult(new r_2(V4.b_2.c(new d_2(byteBuffer)), options.f, new g2.f_2(byteBuffer)), null, dataSource);
            default:
                Bitmap.Config[] configs = x2.t_2.a;
                Drawable drawable = (Drawable) data;
                // Vector drawables are rasterized and flagged true; every other drawable is passed
                // through unchanged and flagged false.
                final boolean isVector = (drawable instanceof VectorDrawable) || drawable instanceof p_2;
                if (isVector) {
                    // Convert the Drawable to a Bitmap using the given options.
                    final Bitmap.Config config = t2.j_2.a(options);
                    // The inexact flag is set only when options.d is INEXACT.
                    final boolean inexact = options.d == u2.d_2.INEXACT;
                    final Bitmap bitmap = x2.d_2.a(drawable, config, options.b, options.c, inexact);
                    final Resources resources = options.a.getResources();
                    drawable = new BitmapDrawable(resources, bitmap);
                }
                return new ImageFetchResult(n_2.c(drawable), isVector, dataSource);
        }
    }
}
