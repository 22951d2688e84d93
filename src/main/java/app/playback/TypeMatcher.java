package app.playback;

import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;
import androidx.media3.exoplayer.ExoTimeoutException;

/**
 * Type predicate picked by kind: kinds 0 and 2 test for InvalidResponseCodeException, all others for
 * ExoTimeoutException. Each ALT instance behaves like its counterpart.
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
                return Boolean.valueOf(o instanceof InvalidResponseCodeException);
            default:
                return Boolean.valueOf(o instanceof ExoTimeoutException);
        }
    }
}
