/*
 * Declares the native entry points for an encoder identified by a long handle. nativeCreate
 * returns the handle, and nativeEncode, nativeReset and nativeClose take it.
 */
package io.lift.app.player.core;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public final class NativeAftenBridge {
    public final native void nativeClose(long handle);

    public final native long nativeCreate(int config);

    public final native int nativeEncode(long handle, ByteBuffer input, int length, ByteBuffer output);

    public final native boolean nativeReset(long handle);
}
