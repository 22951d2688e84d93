/*
 * A Function1 that turns each URL string into a PosterRequest with the width and height fixed at
 * construction; a null string fails the check.
 */
package app.poster;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;


public final class RequestFactory implements Function1 {
    public final int width;
    public final int height;

    public RequestFactory(int i, int i2) {
        this.width = i;
        this.height = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        String it = (String) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return new PosterRequest(it, this.width, this.height);
    }
}
