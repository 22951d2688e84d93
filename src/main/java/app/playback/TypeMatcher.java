package app.playback;

import app.datasource.HttpStatusException;
import app.media.MediaSourceInfo;

/**
 * Type predicate picked by kind: kinds 0 and 2 test for HttpStatusException, all others for
 * MediaSourceInfo. Each ALT instance behaves like its counterpart.
 */
public final class TypeMatcher implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public static final TypeMatcher TYPE_A = new TypeMatcher(0);
    public static final TypeMatcher TYPE_B = new TypeMatcher(1);
    public static final TypeMatcher TYPE_A_ALT = new TypeMatcher(2);
    public static final TypeMatcher TYPE_B_ALT = new TypeMatcher(3);

    public TypeMatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0:
            case 2:
                return Boolean.valueOf(o instanceof HttpStatusException);
            default:
                return Boolean.valueOf(o instanceof MediaSourceInfo);
        }
    }
}
