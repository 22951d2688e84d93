package app.catalog.ui;

import android.view.View;

/** The "back" row of an opened series: clears the selected series and renders its group again. */
public final class SeriesBackClick implements View.OnClickListener {
    private final DownloadsView downloadsView;

    public SeriesBackClick(DownloadsView downloadsView) {
        this.downloadsView = downloadsView;
    }

    @Override
    public void onClick(View view) {
        String key = downloadsView.selectedSeriesKey;
        if (key != null) {
            downloadsView.selectedSeriesKey = null;
            downloadsView.render(DownloadsView.groupKey(key), true);
        }
    }
}
