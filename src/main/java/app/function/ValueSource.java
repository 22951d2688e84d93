package app.function;

import kotlin.jvm.functions.Function1;

/**
 * Keyed read-only lookup that also carries the ValueProperty and Function1 contracts.
 */
public interface ValueSource extends ValueProperty, Function1 {
    Object get(Object key);
}
