package app.cards

/** The prefetch window the catalog grid last worked for, as CatalogGridAdapter names it. */
typealias FocusTarget = PosterWindow
