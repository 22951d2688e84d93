package app.analytics

typealias EventSnapshot = androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
