package app.media;

import app.favorites.HistoryRemoveOption;

/**
 * What ProgressReporter keeps about the title it reports, renewed with each setIntent: the
 * history option chosen for it (KEEP_BOTH until chosen), whether the saved progress was removed
 * (no report is made after that) and whether the title already counted as watched.
 */
public final class ProgressSaveState {
    public HistoryRemoveOption option = HistoryRemoveOption.KEEP_BOTH;
    public boolean removed;
    public boolean watched;
}
