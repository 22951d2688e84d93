@file:JvmName("UiJobs")

package app.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts block in the owner's lifecycle scope, so it is cancelled with the owner. Java callers
 * pass a job's suspend run as `c -> job.run(c)`.
 */
fun launchIn(owner: LifecycleOwner, block: suspend () -> Unit): Job =
    owner.lifecycleScope.launch { block() }

/** Starts block in the given scope. */
fun launchIn(scope: CoroutineScope, block: suspend () -> Unit): Job =
    scope.launch { block() }
