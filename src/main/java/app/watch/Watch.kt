package app.watch

// The history rows and page that FavoritesScreen shows.
typealias WatchProgress = app.ui2.HistoryProgress
typealias WatchHistoryEntry = app.ui2.NativeMobileHistoryRow
typealias WatchHistoryPage = app.ui2.HistoryResult
