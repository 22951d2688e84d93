package app.playback

import android.content.Context

/**
 * The queue of an external-player launch, as its callers name it: the episodes (each a list of
 * variants, the preferred one first) and the episode to start at.
 */
fun Plan(startIndex: Int, episodes: List<List<ExternalPlaybackSource>>): Plan = Plan.of(startIndex, episodes)

fun ExternalPlayerLaunchPlan(items: List<List<ExternalPlaybackSource>>, index: Int): Plan = Plan.of(index, items)

/** Loads the season's episode list for the launch (the series list of the request's playlist). */
internal suspend fun tryMirrors(series: ExternalPlaybackSource, appContext: Context): Plan =
    loadSeriesList(series, appContext)
