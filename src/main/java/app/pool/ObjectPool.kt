/*
 * Keeps released objects in a fixed-size array used as a stack, so `acquire` returns the most
 * recently released item. `size` marks the top of the stack, and capacity is either the given
 * maximum or 256.
 */
package app.pool

open class ObjectPool<T> {
    val items: Array<Any?>
    var size: Int = 0

    /**
     * Set to 0 by the sized constructor and 1 by the default one; `acquire` branches on it.
     */
    val mode: Int

    constructor(maxSize: Int) {
        mode = 0
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    constructor() {
        mode = 1
        items = arrayOfNulls(256)
    }

    /**
     * Pops the top item and nulls its slot so the pool no longer references it; returns null when
     * the pool is empty.
     */
    open fun acquire(): T? {
        when (mode) {
            0 -> {
                val result: T?
                if (size > 0) {
                    @Suppress("UNCHECKED_CAST")
                    result = items[--size] as T?
                    items[size] = null
                } else {
                    result = null
                }
                return result
            }

            else -> {
                if (size > 0) {
                    size--
                    @Suppress("UNCHECKED_CAST")
                    val result = items[size] as T
                    items[size] = null
                    return result
                } else {
                    return null
                }
            }
        }
    }

    /**
     * When the array is full, the item is dropped without any signal.
     */
    open fun release(item: T) {
        if (size < items.size) {
            items[size] = item
            size++
        }
    }

    /**
     * Scans the stored items by identity, throwing if the instance is already stored, and returns
     * false instead of storing when the pool is full.
     */
    open fun releaseIfAbsent(instance: T): Boolean {
        // Makes sure the item is only added once.
        for (i in 0 until size) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (size < items.size) {
            items[size] = instance
            size++
            return true
        }
        return false
    }
}
