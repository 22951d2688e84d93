/*
 * Handles three SearchFragment events, chosen by kind: an entered query, a picked catalog item or
 * a picked actor. Each case returns Unit, as a Kotlin function must. Entered text starts a search,
 * an item opens its details through DetailsLauncher, and an actor starts NativeTvPeopleActivity.
 * The argument is cast to the type its kind expects, so a mismatched argument throws
 * ClassCastException.
 */
package app.catalog3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;

import app.catalog.CatalogItem;
import app.catalog2.NativeDetailsActor;
import app.details.DetailsLauncher;
import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

public final class SearchResultHandler implements Function1 {
    public final int kind;
    public final SearchFragment fragment;

    public SearchResultHandler(SearchFragment searchFragment, int i) {
        this.kind = i;
        this.fragment = searchFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        String str;
        switch (this.kind) {
            case 0:
                String str2 = (String) obj;
                Intrinsics.checkNotNullParameter(str2, "enteredText");
                this.fragment.search(str2, true);
                return Unit.INSTANCE;
            case 1:
                CatalogItem catalogItem = (CatalogItem) obj;
                Intrinsics.checkNotNullParameter(catalogItem, "item");
                SearchFragment searchFragment = this.fragment;
                String str3 = catalogItem.id;
                // The id is stored in pendingQuery before the details open; FocusRunnable kind 3
                // later looks the card up by that id.
                searchFragment.pendingQuery = str3;
                searchFragment.pendingFocus = true;
                // requireActivity throws IllegalStateException when the fragment is not attached;
                // by then pendingQuery and pendingFocus are already set.
                Context contextK = searchFragment.requireActivity();
                SearchFragment searchFragment2 = this.fragment;
                DetailsLauncher.open(contextK, str3, searchFragment2.savedQuery, null);
                return Unit.INSTANCE;
            default:
                NativeDetailsActor nativeDetailsActor = (NativeDetailsActor) obj;
                Context contextK2 = this.fragment.requireActivity();
                SearchFragment searchFragment3 = this.fragment;
                str = searchFragment3.savedQuery;
                Intrinsics.checkNotNullParameter(nativeDetailsActor, "actor");
                // savedQuery is read before these checks and is passed on as the api_base_url
                // extra; a null value throws here, before any intent is built.
                Intrinsics.checkNotNullParameter(str, "apiBaseUrl");
                Intent intent = new Intent(contextK2, (Class<?>) NativeTvPeopleActivity.class);
                intent.putExtra("person_id", nativeDetailsActor.personId);
                intent.putExtra("person_name", nativeDetailsActor.name);
                intent.putExtra("person_photo", nativeDetailsActor.photo);
                intent.putExtra("api_base_url", str);
                intent.putExtra("source_page", "SEARCH");
                contextK2.startActivity(intent);
                return Unit.INSTANCE;
        }
    }
}
