/*
 * Signs a canonical string in native code. The "lift_api_signing" library is loaded once, when the
 * class initializes. sign encodes the string as UTF-8 and returns the result of signNative for
 * those bytes, unchanged.
 */
package io.lift.app.network;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;

@Keep
public final class NativeApiSigner {
    public static final NativeApiSigner INSTANCE = new NativeApiSigner();

    private final native String signNative(byte[] data);

    static {
        System.loadLibrary("lift_api_signing");
    }

    private NativeApiSigner() {
    }

    public final String sign(String canonical) {
        Intrinsics.checkNotNullParameter(canonical, "canonical");
        byte[] bytes = canonical.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        return signNative(bytes);
    }
}
