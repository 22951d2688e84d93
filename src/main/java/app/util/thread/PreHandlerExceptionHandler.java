/*
 * Reports a throwable to the platform's uncaught-exception pre-handler on API levels 26 and 27,
 * and does nothing on other levels. The static getter on Thread is looked up by reflection only
 * once, and the result is cached in _preHandler.
 */
package app.util.thread;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import s4.w_2;
import s4.x_2;

public final class PreHandlerExceptionHandler extends W3.a_2 implements x_2 {
    /**
     * Holding this means the lookup has not run yet; after it runs, the field holds the Method, or
     * null if the lookup failed. Null differs from this, so a failed lookup is never retried.
     * Volatile makes the cached value visible across threads; two racing threads may both perform
     * the lookup, but they store the same result.
     */
    private volatile Object _preHandler;

    public PreHandlerExceptionHandler() {
        super(w_2.i);
        this._preHandler = this;
    }

    // Forwards the exception to the thread's uncaught-exception pre-handler on API 26 and 27
    @Override
    public final void o0(Throwable th) throws IllegalAccessException, InvocationTargetException {
        int sdkInt = Build.VERSION.SDK_INT;
        if (26 <= sdkInt && sdkInt < 28) {
            Object field = this._preHandler;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
            Method uncaughtExceptionPreHandler;
            if (field != this) {
                uncaughtExceptionPreHandler = (Method) field;
            } else {
                try {
                    uncaughtExceptionPreHandler = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    // Only a public static method is used, because it is later invoked with a null
                    // receiver.
                    if (!Modifier.isPublic(uncaughtExceptionPreHandler.getModifiers()) || !Modifier.isStatic(uncaughtExceptionPreHandler.getModifiers())) {
                        uncaughtExceptionPreHandler = null;
                    }
                } catch (Throwable th2) {
                    uncaughtExceptionPreHandler = null;
                }
                this._preHandler = uncaughtExceptionPreHandler;
            }
            Object invoke;
            if (uncaughtExceptionPreHandler != null) {
                invoke = uncaughtExceptionPreHandler.invoke(null, new Object[0]);
            } else {
                invoke = null;
            }
            // A null or unexpected return value fails this check, and the throwable is then
            // dropped without error.
            if (invoke instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) invoke;
            }
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}
