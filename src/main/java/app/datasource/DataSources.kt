package app.datasource

// The media3 sources that MultiRoleHolder's data source factory roles create.
typealias ContextDataSource = androidx.media3.datasource.DefaultDataSource
typealias WrappedDataSource = androidx.media3.datasource.ResolvingDataSource
