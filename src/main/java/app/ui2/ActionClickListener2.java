/*
 * Handles clicks in one of two unrelated ways, chosen by mode. Modes 0 and 1 hide a button and
 * show a loading message in a status view. They then launch a PersonInfoLoader coroutine in the
 * captured scope with the repository, actor, callback holder and views. Any other mode, which only
 * the second constructor sets, adds or removes one option string in a shared selection set. It
 * then re-renders the filtered option list through ViewFactory.renderFilteredOptions using the
 * search field's current text. The Object-typed fields hold different types per mode and are cast
 * back in each branch.
 */
package app.ui2;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.navigation.PersonInfoLoader;
import app.catalog2.NativeDetailsActor;
import app.network.fetch.DetailsRepository;

/**
 * Each field's runtime type depends on the constructor used. Reading a field in another mode's
 * branch throws ClassCastException.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * 0 and 1 take the loading branches, and every other value takes the toggle branch.
     */
    public final int mode;
    /**
     * A Button in modes 0 and 1, and the mutable selection Set in mode 2.
     */
    public final Object buttonOrSelection;
    public final TextView statusView;
    public final Object scopeOrInput;
    public final Object repositoryOrContainer;
    public final Object actorOrOptions;
    public final Object resultOrActivity;
    public final Object imageOrColors;
    public final Object titleOrOption;

    /**
     * Stores mode exactly as passed and does not check it. A value other than 0 or 1 here would
     * send onClick into the toggle branch, which casts the Button to a Set.
     */
    public ActionClickListener2(Button button, TextView statusView, CoroutineScope scope, DetailsRepository repository,
            NativeDetailsActor store, Ref.ObjectRef callback, ImageView imageView, TextView titleView,
            int mode) {
        this.mode = mode;
        buttonOrSelection = button;
        this.statusView = statusView;
        scopeOrInput = scope;
        repositoryOrContainer = repository;
        actorOrOptions = store;
        resultOrActivity = callback;
        imageOrColors = imageView;
        titleOrOption = titleView;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    Button button = (Button) buttonOrSelection;
                    TextView statusView = this.statusView;
                    CoroutineScope scope = (CoroutineScope) scopeOrInput;
                    DetailsRepository repository = (DetailsRepository) this.repositoryOrContainer;
                    Ref.ObjectRef callback = (Ref.ObjectRef) this.resultOrActivity;
                    ImageView imageView = (ImageView) this.imageOrColors;
                    TextView titleView = (TextView) this.titleOrOption;
                    // 8 is View.GONE and 0 is View.VISIBLE. The button disappears while the status
                    // view appears with the loading text.
                    button.setVisibility(8);
                    statusView.setVisibility(0);
                    statusView.setText("Загрузка информации…");
                    // The empty context adds nothing to the scope's own context, and
                    // CoroutineStart.DEFAULT schedules the loader at once. The same button and
                    // status view go to PersonInfoLoader.
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PersonInfoLoader(repository, (NativeDetailsActor) this.actorOrOptions, callback, imageView, titleView, statusView, button, null));
                    return;
                }
            // Does the same as case 0. It only reads the actor into a local before building the
            // loader.
            case 1:
                {
                    Button button = (Button) buttonOrSelection;
                    TextView statusView = this.statusView;
                    CoroutineScope scope = (CoroutineScope) scopeOrInput;
                    DetailsRepository repository = (DetailsRepository) this.repositoryOrContainer;
                    NativeDetailsActor actor = (NativeDetailsActor) this.actorOrOptions;
                    Ref.ObjectRef callback = (Ref.ObjectRef) this.resultOrActivity;
                    ImageView imageView = (ImageView) this.imageOrColors;
                    TextView titleView = (TextView) this.titleOrOption;
                    button.setVisibility(8);
                    statusView.setVisibility(0);
                    statusView.setText("Загрузка информации…");
                    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PersonInfoLoader(repository, actor, callback, imageView, titleView, statusView, button, null));
                    return;
                }
            default:
                {
                    // Mode 2 state: the shared selection set and the option string stored by the
                    // second constructor.
                    java.util.Set selected = (java.util.Set) buttonOrSelection;
                    String query = (String) this.titleOrOption;
                    // Flips membership. If selected is {"A"} and query is "A", the set becomes
                    // empty; a second click puts "A" back.
                    if (selected.contains(query)) {
                        selected.remove(query);
                    } else {
                        selected.add(query);
                    }
                    android.widget.EditText input = (android.widget.EditText) scopeOrInput;
                    android.text.Editable text = input.getText();
                    String value;
                    if (text != null) {
                        value = text.toString();
                    } else {
                        value = null;
                    }
                    String searchText = value == null ? "" : value;
                    android.widget.LinearLayout container = (android.widget.LinearLayout) this.repositoryOrContainer;
                    java.util.List options = (java.util.List) this.actorOrOptions;
                    // Renders the options again with the current search text and the updated set,
                    // so the filter stays applied after the toggle.
                    ViewFactory.renderFilteredOptions(input, container, this.statusView, (AppCompatActivity) this.resultOrActivity, searchText, options, selected, (NativeMobileTheme) this.imageOrColors);
                    return;
                }
        }
    }

    /**
     * Always sets mode 2. statusText is stored in statusView, and the theme is stored in
     * imageOrColors, where the toggle branch reads them back.
     */
    public ActionClickListener2(final android.widget.EditText input,
                                final android.widget.LinearLayout container,
                                final TextView statusText,
                                final AppCompatActivity activity,
                                final String field,
                                final java.util.List options,
                                final java.util.Set selected,
                                final NativeMobileTheme colors) {
        mode = 2;
        buttonOrSelection = selected;
        titleOrOption = field;
        scopeOrInput = input;
        repositoryOrContainer = container;
        actorOrOptions = options;
        statusView = statusText;
        resultOrActivity = activity;
        imageOrColors = colors;
    }
}
