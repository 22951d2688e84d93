/*
 * A singleton Function1 wrapping a reference to Kotlin's trim, so it can be passed wherever a
 * String-to-String function is expected.
 */
package app.poster;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;


public final class TrimFunction extends FunctionReferenceImpl implements Function1 {
    public static final TrimFunction INSTANCE = new TrimFunction(1, StringsKt.class, "trim", "trim(Ljava/lang/String;)Ljava/lang/String;", 1);

    public TrimFunction(int i6, Class cls, String str, String str2, int i9) {
        super(i6, cls, str, str2, i9);
    }

    @Override
    public final Object invoke(Object obj) {
        String p0 = (String) obj;
        Intrinsics.checkNotNullParameter(p0, "p0");
        // Strips leading and trailing whitespace, so "  a b " becomes "a b"; a null argument fails
        // the check above.
        String s = StringsKt.trim((CharSequence) p0).toString();
        return s;
    }
}
