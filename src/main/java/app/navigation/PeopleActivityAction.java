/*
 * Runs one of two deferred actions for the people screen. Kind 0 works out which MainPage the
 * screen was opened from. Any other kind finishes the activity and returns Unit.
 */
package app.navigation;

import kotlin.Result;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import app.nativeui.tv.MainPage;
import app.lift.util.AppHelpers;

public final class PeopleActivityAction implements Function0 {
    public final int kind;
    public final NativeTvPeopleActivity activity;

    public PeopleActivityAction(NativeTvPeopleActivity nativeTvPeopleActivity, int i) {
        this.kind = i;
        this.activity = nativeTvPeopleActivity;
    }

    @Override
    public final Object invoke() {
        NativeTvPeopleActivity nativeTvPeopleActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Object result;
                try {
                    // A missing extra becomes "". Like any string that is not exactly a MainPage
                    // constant name, it makes valueOf throw. The failure is caught and wrapped,
                    // and the result falls back to CATALOG.
                    String stringExtra = nativeTvPeopleActivity.getIntent().getStringExtra("source_page");
                    if (stringExtra == null) {
                        stringExtra = "";
                    }
                    result = MainPage.valueOf(stringExtra);
                } catch (Throwable th) {
                    result = AppHelpers.wrapFailure(th);
                }
                MainPage mainPage = MainPage.CATALOG;
                // Failures resolve to CATALOG, and a successful parse returns the parsed page.
                return (MainPage) (result instanceof Result.Failure ? mainPage : result);
            }
            default: {
                nativeTvPeopleActivity.finish();
                return Unit.INSTANCE;
            }
        }
    }
}
