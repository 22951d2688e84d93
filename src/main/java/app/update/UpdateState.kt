package app.update

/** The outcome of an update check: [AvailableState], [ErrorState] or [UpToDate]. */
interface UpdateState

/** The check found no newer version than the installed one. */
object UpToDate : UpdateState {
    override fun toString(): String = "None"
}

/** Runs one update check over the client's update sources. */
suspend fun checkForUpdate(client: UpdateConfigClient): UpdateState = UpdateChecker(client).check()
