package app.collect

typealias FrozenList<E> = com.google.common.collect.ImmutableList<E>
