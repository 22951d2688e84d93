package io.lift.app.nativeui.tv.recent;

import android.view.View;

import app.details.DetailsLauncher;
import app.nativeui.tv.MainPage;
import app.notify.RecentRelease;

/** A row of the TV "recent releases" list: opens the title's details with the screen's base URL. */
public final class RecentDetailsClick implements View.OnClickListener {
    private final NativeTvRecentActivity activity;
    private final RecentRelease entry;

    public RecentDetailsClick(NativeTvRecentActivity activity, RecentRelease entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        String apiBaseUrl = activity.getIntent().getStringExtra("recent_api_base_url");
        // A missing base URL extra is passed on as an empty string.
        DetailsLauncher.open(activity, entry.id, apiBaseUrl == null ? "" : apiBaseUrl, MainPage.HOME);
    }
}
