/*
 * Function0 whose behaviour, and the types of first and second, depend on action. With 0, first is
 * an EditText and second a MobileSearchView, and non-empty trimmed text is submitted as a search.
 * With any other action, first is a ConnectionHost and second a Uri, which is handed to the host's
 * folder launcher.
 */
package app.ui2;

import kotlin.Result;
import kotlin.Unit;
import android.net.Uri;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import app.lift.util.AppHelpers;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class TextOrUriAction
implements Function0 {
    public final int action;
    public final Object first;
    public final Object second;

    public TextOrUriAction(Object first, int action, Object second) {
        this.action = action;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0: {
                Editable editable = ((EditText)this.first).getText();
                String string2;
                String string3 = editable != null && (string2 = editable.toString()) != null ? StringsKt.trim(string2).toString() : null;
                if (string3 == null) {
                    string3 = "";
                }
                // Blank input such as "  " trims to "" and does nothing.
                if (string3.length() > 0) {
                    ((MobileSearchView)this.second).search(string3, true);
                }
                return Unit.INSTANCE;
            }
            default: {
                Unit result = Unit.INSTANCE;
                ConnectionHost connectionHost = (ConnectionHost)this.first;
                Uri uri = (Uri)this.second;
                Object obj;
                // Any Throwable from launch is caught and wrapped as a failure instead of reaching
                // the caller.
                try {
                    connectionHost.folderLauncher.launch(uri);
                    obj = result;
                }
                catch (Throwable throwable) {
                    obj = AppHelpers.wrapFailure(throwable);
                }
                if (obj instanceof Result.Failure) {
                    // On failure a long toast (duration 1 is LENGTH_LONG) is shown on the host
                    // activity; the method still returns Unit.
                    Toast.makeText(connectionHost.activity, "\u041d\u0430 \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u0441\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0439 \u0432\u044b\u0431\u043e\u0440 \u043f\u0430\u043f\u043a\u0438", 1).show();
                }
                return result;
            }
        }
    }
}
