package app.check

typealias Checks = androidx.media3.common.util.Assertions
