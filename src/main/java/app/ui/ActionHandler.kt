@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.cards.FavoriteCardController
import app.melnenia.HomeFragment
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

/**
 * Flow collector whose reaction to each emitted value is selected by [caseIndex].
 */
class ActionHandler(
    private val caseIndex: Int,
    private val target: Any,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // 0 re-checks the session, 2 captures a value, 3 and 4 reload, anything else refreshes
        // HomeFragment (kind 1, a filter of a flow no caller builds, is gone).
        when (caseIndex) {
            0 -> {
                (target as AuthFragment).checkSession()
            }

            2 -> {
                (target as Ref.ObjectRef<Any?>).element = value
                // Stores the value, then aborts the upstream flow, so only the first emission is
                // captured.
                throw AbortFlowException(this)
            }

            3 -> {
                (target as FavoriteCardController).observeFavorites()
            }

            4 -> {
                (target as NativeTvHistoryActivity).loadHistory()
            }

            else -> {
                val fragment = target as HomeFragment
                // A blank query skips the refresh.
                if (!fragment.lastQuery.isBlank()) {
                    fragment.watchedController.refreshCards(fragment.lastQuery)
                }
            }
        }
    }
}
