/*
 * One Function1 class whose behaviour is chosen by a selector code, with a shared instance for
 * each code from 0 to 4. Codes 0, 2 and 4 return the throwable's cause, 1 returns the simple name
 * of its class, and 3 tests whether the argument is an HttpException.
 */
package app.poster;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import network.HttpException;

public final class ThrowableSelector implements Function1 {
    public static final ThrowableSelector CAUSE = new ThrowableSelector(0);
    public static final ThrowableSelector SIMPLE_NAME = new ThrowableSelector(1);
    public static final ThrowableSelector HTTP_CAUSE = new ThrowableSelector(2);
    public static final ThrowableSelector IS_HTTP_EXCEPTION = new ThrowableSelector(3);
    public static final ThrowableSelector NESTED_CAUSE = new ThrowableSelector(4);

    public final int selector;

    public ThrowableSelector(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object argument) {
        // Any code other than 0 to 3, including 4, takes the default branch and returns the cause;
        // every cause branch returns null for a throwable that has no cause.
        switch (selector) {
            case 0: {
                Intrinsics.checkNotNullParameter((Throwable) argument, "it");
                return ((Throwable) argument).getCause();
            }
            case 1: {
                Intrinsics.checkNotNullParameter((Throwable) argument, "it");
                return ((Throwable) argument).getClass().getSimpleName();
            }
            case 2: {
                Intrinsics.checkNotNullParameter((Throwable) argument, "it");
                return ((Throwable) argument).getCause();
            }
            case 3: {
                // The only branch without a null check: a null argument fails instanceof and
                // yields false instead of throwing.
                return (Boolean) Boolean.valueOf(argument instanceof HttpException);
            }
            default: {
                Intrinsics.checkNotNullParameter((Throwable) argument, "it");
                return ((Throwable) argument).getCause();
            }
        }
    }
}
