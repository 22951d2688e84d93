package app.ui2

import app.catalog.BrowseFilters

/** Writes the catalog filters (normalized, as JSON under "catalog_filters_v1"); callers run it off the main thread. */
internal fun persistFilters(settings: FilterFactory, filter: BrowseFilters): Any? =
    SaveFiltersContinuation(settings, filter, null).invokeSuspend(Unit)
