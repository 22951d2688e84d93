package app.upstream

typealias UpstreamFactory = androidx.media3.datasource.DataSource.Factory
