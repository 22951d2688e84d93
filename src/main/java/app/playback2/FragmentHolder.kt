package app.playback2

import android.content.Context
import app.playback3.MultiRoleHolder

/**
 * A fragment manager as the lifecycle callback dispatcher (MultiRoleHolder kind 5) sees it: its
 * host, the fragment it is nested in (null at the top level) and its own dispatcher, which a
 * nested manager's dispatcher passes each event up to.
 */
class FragmentHolder(@JvmField val host: Host, @JvmField val parent: Parent?) {
    @JvmField val callbacks = MultiRoleHolder(this)

    /** What hosts the fragments. */
    class Host(@JvmField val context: Context)

    /** The fragment a nested manager belongs to, and the manager that holds that fragment. */
    class Parent(private val manager: FragmentHolder) {
        fun parentManager(): FragmentHolder = manager
    }

    companion object {
        @JvmStatic
        fun isLoggingEnabled(level: Int): Boolean = androidx.fragment.app.FragmentManager.isLoggingEnabled(level)
    }
}
