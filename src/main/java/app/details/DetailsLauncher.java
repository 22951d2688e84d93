package app.details;

import android.content.Context;
import android.content.Intent;
import app.nativeui.tv.MainPage;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;

/**
 * Opens the TV details screen for one title. The source page (the page the user came from) goes
 * by name; without one the details screen falls back to the catalog (DetailsLookup kind 0).
 */
public final class DetailsLauncher {
    private DetailsLauncher() {
    }

    public static void open(Context context, String contentId, String apiBaseUrl, MainPage sourcePage) {
        Intent intent = new Intent(context, (Class<?>) NativeTvDetailsActivity.class);
        intent.putExtra("native_details_content_id", contentId);
        intent.putExtra("native_details_api_base_url", apiBaseUrl);
        intent.putExtra("native_details_source_page", sourcePage == null ? null : sourcePage.name());
        context.startActivity(intent);
    }
}
