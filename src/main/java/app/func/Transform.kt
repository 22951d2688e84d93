package app.func

typealias Transform = androidx.arch.core.util.Function<Any?, Any?>
