/*
 * Two-method callback: onResult accepts a value and resolve takes a ContinuationImpl.
 */
package app.flow;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface ResultListener {
    void onResult(Object o);

    Object resolve(ContinuationImpl continuation);
}
