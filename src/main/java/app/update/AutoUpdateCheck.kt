/*
 * Runs one automatic update check. The first run waits ten seconds, then it polls until onboarding
 * has been seen. It skips the check if the last one was under ten minutes ago, and takes a shared
 * flag so checks cannot overlap. An available update is shown at once when the coordinator is
 * active and allows it; otherwise it is held in pendingUpdate.
 */
package app.update

import app.nativeui.tv.AppUpdateCoordinator
import app.host.HostActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AutoUpdateCheck(val coordinator: AppUpdateCoordinator) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (coordinator.firstAutoCheckPending) {
            coordinator.firstAutoCheckPending = false
            // The flag is cleared before the delay, so only the first invocation waits.
            delay(10000L)
        }
        // wait until the onboarding has been seen
        while (true) {
            val isOnboardingCompleted = (coordinator.host as HostActivity)
                .getSharedPreferences("lift_ui_mode_prefs", 0)
                .getBoolean("ui_mode_onboarding_seen", false)
            if (isOnboardingCompleted) break
            if (!coordinator.isActive) return
            delay(250L)
        }
        if (!coordinator.isActive) return
        val lastCheckMs = coordinator.updateChecker.value.prefs.getLong("last_auto_check", 0L)
        // For example, a check 300000 ms ago gives 300000 < 600000, so this returns.
        if (System.currentTimeMillis() - lastCheckMs < 600000L) return
        // only one automatic check may run at a time
        if (!UpdateLock.resetRequested.compareAndSet(false, true)) return
        val result = try {
            // The time is saved before checking, so a failed or throwing check still starts the
            // ten-minute window.
            coordinator.updateChecker.value.saveLastCheckTime()
            withContext(Dispatchers.IO) { UpdateChecker(coordinator.updateChecker.value).check() }
        } finally {
            // Released even when the check throws.
            UpdateLock.clearFlag()
        }
        when (result) {
            is AvailableState -> {
                if (!coordinator.shouldNotify(result.info)) return
                val active = coordinator.isActive
                val info = result.info
                if (active) {
                    if (coordinator.canShowUpdate(info)) {
                        coordinator.showUpdate(info)
                    }
                } else {
                    // shown later, once the coordinator is active again
                    coordinator.pendingUpdate = info
                }
            }
            else -> Unit
        }
    }
}
