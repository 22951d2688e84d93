/*
 * Click handler for the catalog fragment's TV buttons, with kind choosing the action: reload
 * favorites, pick a sort order, open the section editor with no section, or open the history
 * screen.
 */
package app.catalog.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import app.torrent.TorrentPlaybackUtils;
import io.lift.app.nativeui.tv.history.NativeTvHistoryActivity;
import keyboard.InputActionFunction;

import java.util.ArrayList;

public final class TvClickRouter implements View.OnClickListener {
    public final NativeCatalogFragment fragment;
    public final int kind;

    public TvClickRouter(NativeCatalogFragment nativeCatalogFragment, int i2) {
        this.kind = i2;
        this.fragment = nativeCatalogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NativeCatalogFragment nativeCatalogFragment = this.fragment;
        switch (this.kind) {
            // Kind 0 reloads the favorites list.
            case 0:
                nativeCatalogFragment.loadFavorites();
                break;
            case 1:
                NativeTvFavoriteCategory category = nativeCatalogFragment.selectedCategory;
                // The sort picker opens only with a category selected and no load running; clicks
                // during a load are dropped.
                if (category != null && !nativeCatalogFragment.loadInProgress) {
                    SortMode[] sortModes = SortMode.values();
                    androidx.appcompat.app.AppCompatActivity activity = nativeCatalogFragment.getHostActivity();
                    // Labels follow SortMode declaration order, so picker position i corresponds
                    // to sortModes[i].
                    ArrayList arrayList = new ArrayList(sortModes.length);
                    for (SortMode sortMode : sortModes) {
                        arrayList.add(sortMode.label);
                    }
                    // The current sort order is preselected; if it is not among the values, the
                    // first entry is used.
                    int selected = kotlin.collections.ArraysKt.indexOf(sortModes, nativeCatalogFragment.getSortOrder());
                    if (selected < 0) {
                        selected = 0;
                    }
                    Button button = nativeCatalogFragment.favoriteSortButton;
                    if (button == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("favoriteSortButton");
                        throw null;
                    }
                    // The picker is anchored to favoriteSortButton, and InputActionFunction
                    // receives the same sortModes array used for the labels and the category
                    // captured at click time.
                    TorrentPlaybackUtils.showQualityPicker(activity, arrayList, selected, button, new InputActionFunction(sortModes, nativeCatalogFragment, category, 2));
                }
                break;
            case 2:
                // Kind 2 calls the editor with a null section, unlike TvDeferredAction, which
                // passes one.
                nativeCatalogFragment.showSectionEditor(null);
                break;
            default:
                int noRow = NativeTvHistoryActivity.NO_ROW;
                Context context = nativeCatalogFragment.getHostActivity();
                Intent intent = new Intent(context, NativeTvHistoryActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_SINGLE_TOP reuse a history
                // activity already on the back stack instead of stacking a second copy.
                intent.addFlags(67108864);
                intent.addFlags(536870912);
                context.startActivity(intent);
                break;
        }
    }
}
