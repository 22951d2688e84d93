package app.imagerequest

typealias ImageRequest = coil3.request.ImageRequest
typealias ImageOptions = coil3.request.Options

