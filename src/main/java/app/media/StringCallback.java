/*
 * Adapts a string to CastSession.submit: invoke rejects a null argument and forwards the string
 * with a null second argument, returning whatever submit returns.
 */
package app.media;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StringCallback implements Function1<Object, Object> {
    public final int kind;
    public final CastSession owner;

    public StringCallback(CastSession owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1) {
        int kind = this.kind;
        String value = (String) p1;
        // Every kind, including values outside 0 to 2, takes the same null check and the same
        // submit call.
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(value, "it");
                return owner.submit(value, null);
            case 1:
                Intrinsics.checkNotNullParameter(value, "it");
                return owner.submit(value, null);
            case 2:
                Intrinsics.checkNotNullParameter(value, "it");
                return owner.submit(value, null);
            default:
                Intrinsics.checkNotNullParameter(value, "it");
                return owner.submit(value, null);
        }
    }
}
