package app.load

import java.util.concurrent.atomic.AtomicLong

/** The source of load task ids: each task takes the next value. */
object LoadIds {
    @JvmField
    val counter = AtomicLong()
}
