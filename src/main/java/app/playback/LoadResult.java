package app.playback;

/**
 * What loading a /playlist gives: MovieItem2 for a single video or Series for a series.
 */
public abstract class LoadResult {
}
