/*
 * For each item taken from ProgressReporter.events, runs and removes every job queued in
 * ProgressReporter.cache until the cache is empty.
 */
package app.media

suspend fun CoroutineJobDrainer() {

    val events = ProgressReporter.events
    val iterator = events.iterator()

    while (iterator.hasNext()) {

        iterator.next()

        while (true) {

            // The entry is removed under the lock so only one caller claims it; the job then runs
            // unlocked, and its failure is swallowed.
            val fn = synchronized(
                ProgressReporter.lock
            ) {

                if (ProgressReporter.cache.isEmpty()) {

                    null

                } else {

                    val first =
                        ProgressReporter.cache.keys.first()

                    ProgressReporter.cache.remove(first)
                }
            }

            if (fn == null) break

            runCatching {
                (fn as suspend () -> Any?)()
            }
        }
    }
}
