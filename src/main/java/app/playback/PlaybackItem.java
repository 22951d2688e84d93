package app.playback;

/**
 * A saved resume point of a title: MovieItem for a movie, SeriesItem for one episode of a series.
 */
public abstract class PlaybackItem {
}
