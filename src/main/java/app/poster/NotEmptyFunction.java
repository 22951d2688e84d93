/*
 * A singleton Function1 wrapping a reference to Kotlin's isNotEmpty: invoke takes a String and
 * returns true only when its length is above zero.
 */
package app.poster;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;


public final class NotEmptyFunction extends FunctionReferenceImpl implements Function1 {
    public static final NotEmptyFunction INSTANCE = new NotEmptyFunction(1, StringsKt.class, "isNotEmpty", "isNotEmpty(Ljava/lang/CharSequence;)Z", 1);

    public NotEmptyFunction(int i6, Class cls, String str, String str2, int i9) {
        super(i6, cls, str, str2, i9);
    }

    @Override
    public final Object invoke(Object obj) {
        String p0 = (String) obj;
        Intrinsics.checkNotNullParameter(p0, "p0");
        // A whitespace-only string such as " " still counts as not empty here.
        boolean z = p0.length() > 0;
        return Boolean.valueOf(z);
    }
}
