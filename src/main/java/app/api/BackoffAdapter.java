/*
 * Wraps a Kotlin two-argument function as a java.util.function.BiFunction, casting its result to
 * the type picked by kind.
 */
package app.api;

import app.poster.DomainFailure;

import java.util.function.BiFunction;

import kotlin.jvm.functions.Function2;

public final class BackoffAdapter implements BiFunction {
    public final int kind;
    public final Function2 delegate;

    public BackoffAdapter(Function2 function2, int i3) {
        this.kind = i3;
        this.delegate = function2;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        // Kind 0 casts to FailureState and kind 1 to Long. Any other value casts to DomainFailure.
        // A result of a different type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return (FailureState) this.delegate.invoke(obj, obj2);
            case 1:
                return (Long) this.delegate.invoke(obj, obj2);
            default:
                return (DomainFailure) this.delegate.invoke(obj, obj2);
        }
    }
}
