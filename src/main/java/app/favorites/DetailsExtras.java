package app.favorites;

/**
 * Saved playback extras of one title on the details screen: a Movie or a Series (which adds season
 * and episode).
 */
public abstract class DetailsExtras {
}
