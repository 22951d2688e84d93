package app.playback;

/**
 * What loading a playlist gives: a single video ({@link MovieItem2}) or a series ({@link Series}).
 */
public abstract sealed class LoadResult permits MovieItem2, Series {
}
