/*
 * Click handler for two Home screen buttons, built with a mode number. Mode 0 reloads the Home
 * content. Any other mode moves to the Favorites page: it uses the host activity's own navigation
 * when the host is a NativeTvMainActivity, and otherwise starts that activity with an intent.
 */
package app.melnenia;

import android.content.Context;
import android.view.View;

import app.cache.util.CollectionUtils;
import app.nativeui.tv.MainPage;

import io.lift.app.nativeui.tv.NativeTvMainActivity;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * HomeFragment.onViewCreated passes 0 for the retry button and 1 for the offline-mode button;
     * any value other than 0 takes the Favorites branch.
     */
    public final int kind;
    public final HomeFragment fragment;

    public ButtonClickListener(HomeFragment homeFragment, int i) {
        this.kind = i;
        this.fragment = homeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeFragment homeFragment = this.fragment;
        switch (this.kind) {
            case 0:
                homeFragment.reloadContent();
                return;
            default:
                Context context = homeFragment.getHostActivity();
                boolean z = context instanceof NativeTvMainActivity;
                MainPage mainPage = MainPage.FAVORITES;
                // A host that is not NativeTvMainActivity has no page state to update, so a fresh
                // main-activity intent is started, aimed at FAVORITES.
                if (!z) {
                    int i = NativeTvMainActivity.startOrdinal;
                    context.startActivity(CollectionUtils.createTvMainIntent(context, mainPage, true));
                    return;
                } else {
                    NativeTvMainActivity nativeTvMainActivity = (NativeTvMainActivity) context;
                    MainPage mainPage2 = nativeTvMainActivity.currentPage;
                    // The page being left is stored in offlineReturnPage only when it differs from
                    // FAVORITES. A second press while already on Favorites therefore keeps the
                    // earlier stored page.
                    if (mainPage2 != mainPage) {
                        nativeTvMainActivity.offlineReturnPage = mainPage2;
                    }
                    nativeTvMainActivity.navigateTo(mainPage, true);
                    return;
                }
        }
    }
}
