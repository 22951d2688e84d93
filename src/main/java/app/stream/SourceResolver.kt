package app.stream

typealias SourceResolver = androidx.media3.datasource.ResolvingDataSource.Resolver
