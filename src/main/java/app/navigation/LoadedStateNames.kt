package app.navigation

import app.catalog2.NativeContentDetails
import app.favorites.DetailsExtras

/** The Kotlin copy of a loaded state: the named values replace those of this state. */
fun LoadedState.copy(
    details: NativeContentDetails = this.details,
    apiBaseUrl: String? = this.apiBaseUrl,
    favorite: Boolean = this.favorite,
    progress: DetailsExtras? = this.progress,
): LoadedState = LoadedState(details, apiBaseUrl, favorite, progress)
