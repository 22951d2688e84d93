package app.function;

import app.util.CodecMapper;

/**
 * Keyed read-only lookup that also carries the ValueProperty and CodecMapper contracts.
 */
public interface ValueSource extends ValueProperty, CodecMapper {
    Object get(Object key);
}
