package app.playback

/**
 * The names the playback host's coroutines and tasks call its parts by, each mapped to the part
 * that does the work.
 */

/** The activity that hosts the player. */
val PlaybackHostController.hostActivity: androidx.appcompat.app.AppCompatActivity get() = activity

/** The engine (PlaybackController) that holds the player. */
val PlaybackHostController.playerHolder: PlayerEngine get() = engine

/** The current duration of the playing item in ms (0 while unknown). */
fun PlaybackHostController.durationMs(): Long = duration()

/** The current player settings. */
val SettingsRepository.state: PlayerGlobalPreferences get() = current

fun SettingsRepository.snapshot(): PlayerGlobalPreferences = current

/** The section types (intro, credits ...) skipped on their own. */
fun SettingsRepository.autoSkipTypes(): Set<String> = skipTypes()

/** Switch to the next episode at the end of an item. */
val PlayerGlobalPreferences.autoNextEpisode: Boolean get() = autoEpisodeSwitchEnabled

/** The progress recorder (WatchdogService) under the name its refresh job uses. */
typealias PlaybackTracker2 = WatchdogService
