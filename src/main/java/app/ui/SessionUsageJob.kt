/*
 * Loads the session through the fragment's view model and stores it in pendingState, treating any
 * failure other than cancellation as no session. That one value then drives every later branch:
 * the row's visibility, the focus links, the account text, and whether a second request for usage
 * figures is made.
 */
package app.ui

import java.util.concurrent.CancellationException

/**
 * Reloads the session and refreshes the account row and the session usage line.
 */
class SessionUsageJob(
    private val owner: AuthFragment,
) {
    suspend fun run() {
        val session = runCatching {
            AuthFragment.getViewModel(owner).loadSession()
        }.getOrElse { e ->
            if (e is CancellationException) throw e
            null
        }
        owner.pendingState = session
        if (session == null) owner.resetDialog?.dismiss()
        // 0 shows the row and 8 hides it (View.VISIBLE and View.GONE); the next-focus ids below
        // are switched in step with it.
        owner.sessionsRow.setVisibility(if (session != null) 0 else 8)
        owner.viewById(2131362373)
            .setNextFocusDownId(if (session != null) 2131362375 else 2131362376)
        owner.viewById(2131362376)
            .setNextFocusUpId(if (session != null) 2131362375 else 2131362373)
        // A blank email is checked before verification, so an unverified session with no email
        // still gets the blank-email text.
        owner.accountValue.text = when {
            session == null -> owner.getString(2131820950)
            session.email.isBlank() -> owner.getString(2131820951)
            !session.emailVerified -> owner.getString(2131820930, session.email)
            else -> session.email
        }
        if (session == null) {
            owner.sessionUsageContainer.setVisibility(8)
        } else {
            owner.sessionUsageContainer.setVisibility(0)
            owner.sessionUsageValue.text = "…"
            val usage = runCatching {
                app.session.SessionUsageFetchJob.fetchSessionUsage(AuthFragment.getViewModel(owner))
            }.getOrElse { e ->
                if (e is CancellationException) throw e
                null
            }
            // Inactive premium always yields " · Free"; otherwise a lifetime plan shows its name
            // with the fixed suffix, and any other plan shows its name and at most the first ten
            // characters of expiresAt.
            owner.sessionUsageValue.text = if (usage == null) {
                "—"
            } else {
                owner.getString(
                    2131820948,
                    usage.activeSessions,
                    usage.sessionLimit,
                ) + usage.premium.let { p ->
                    when {
                        !p.active -> " · Free"
                        p.lifetime -> " · " + p.name + " (навсегда)"

                        else -> " · ${p.name} до ${p.expiresAt.take(10)}"
                    }
                }
            }
        }
    }
}
