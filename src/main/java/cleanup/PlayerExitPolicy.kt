package cleanup

import android.app.Activity

/** When the player screen goes away for good (finishing, not recreated), its temporary sources are removed. */
object PlayerExitPolicy {
    fun shouldCleanup(activity: Activity): Boolean = activity.isFinishing && !activity.isChangingConfigurations
}
