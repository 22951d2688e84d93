/*
 * Serves two unrelated click actions, chosen by the mode the constructor fixes. Mode 0 builds a
 * server entry from dialog inputs, saves it, and on success closes the dialog and reopens the
 * server list. Mode 1 switches a details screen to the clicked season, picks which episode to
 * keep, then re-renders seasons and episodes. The untyped Object fields hold different things per
 * mode, so each branch casts them back to its own constructor's types. Mode 1 shares state through
 * Kotlin Ref holders, so its updates are visible to anyone holding the same refs.
 */
package app.settings;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.host.HostActivity;

import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.navigation.ActorCardBinder;
import app.navigation.FocusRunnable;
import app.nativeui.tv.TvDialog;
import app.nordavio.ServerEntry;
import app.nordavio.ServerStore;

import kotlin.collections.CollectionsKt;

import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.Unit;


import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.internal.Ref;

import app.lift.util.AppHelpers;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

// Merged anonymous OnClickListener implementations
public final class ClickHandler implements View.OnClickListener {

    /**
     * 0 selects the server-save branch. onClick sends every other value, including the 1 set by
     * the second constructor, to the season branch.
     */
    public final int mode;
    /**
     * Untyped slots reused by both constructors; see each constructor for what they hold in its
     * mode.
     */
    public final Object target, secondField, thirdField, fourthField;
    public final EditText titleField;
    public final Object checkBox, host, dialog, container, view;

    /**
     * Mode 0. editing is the entry being changed, or null for a new one. adapter and button are
     * kept to refresh and reopen the list after a successful save.
     */
    public ClickHandler(ServerEntry editing, EditText nameInput, EditText urlInput, CheckBox authCheckbox, EditText loginInput, EditText passwordInput, HostActivity host, TvDialog dialog, ProviderFactory adapter, View button) {
        this.mode = 0;
        this.target = editing;
        this.titleField = nameInput;
        this.secondField = urlInput;
        this.checkBox = authCheckbox;
        this.thirdField = loginInput;
        this.fourthField = passwordInput;
        this.host = host;
        this.dialog = dialog;
        this.container = adapter;
        this.view = button;
    }

    /**
     * Mode 1. target and secondField hold the current episode and season, thirdField is the
     * clicked season, and fourthField is a flag raised while titleField is cleared. host and
     * dialog hold render callbacks, and view holds a ref passed to FocusRunnable.
     */
    public ClickHandler(ObjectRef target, ObjectRef secondField, NativeDetailsSeason thirdField, Ref.BooleanRef fourthField, EditText titleField, ActorCardBinder checkBox, ObjectRef host, ObjectRef dialog, LinearLayout container, ObjectRef view) {
        this.mode = 1;
        this.target = target;
        this.secondField = secondField;
        this.thirdField = thirdField;
        this.fourthField = fourthField;
        this.titleField = titleField;
        this.checkBox = checkBox;
        this.host = host;
        this.dialog = dialog;
        this.container = container;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                HostActivity host = (HostActivity) this.host;
                ServerEntry editing = (ServerEntry) target;
                String id;
                // An existing entry keeps its id, and only a new entry gets a random UUID string.
                if (editing != null) {
                    id = editing.id;
                } else {
                    id = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
                }

                // Inputs are read as typed, with no trimming or validation. Login and password are
                // stored even when authEnabled is false.
                String name = titleField.getText().toString();
                String url = ((EditText) secondField).getText().toString();
                boolean authEnabled = ((CheckBox) checkBox).isChecked();
                String login = ((EditText) thirdField).getText().toString();
                String password = ((EditText) fourthField).getText().toString();

                ServerEntry result = new ServerEntry(id, name, url, authEnabled, login, password);

                Object resultOrError;
                // Any Throwable, whether from the application context lookup, constructing the
                // store or saving, is captured as a Result failure instead of escaping the click.
                try {
                    Context context = host.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                    new ServerStore(context).saveServer(result);
                    resultOrError = Unit.INSTANCE;
                } catch (Throwable t) {
                    resultOrError = AppHelpers.wrapFailure(t);
                }

                // Success path, in order: dismiss the dialog, call the adapter refresh, then open
                // a fresh server list anchored on the original view.
                if (!(resultOrError instanceof Failure)) {
                    Unit unit = (Unit) resultOrError;
                    ((TvDialog) dialog).dismiss();
                    ProviderFactory adapterView = (ProviderFactory) container;
                    adapterView.invoke();
                    View anchorView = (View) view;
                    ServerDialogs.showServerListDialog(host, anchorView, adapterView);
                }

                // resultOrError is either Unit or a Failure, so exactly one of the success path
                // and the toast runs.
                Throwable error = resultOrError instanceof Failure ? ((Failure) resultOrError).exception : null;
                if (error != null) {
                    // Falls back to a fixed message when the exception has no message.
                    Toast.makeText(host, error.getMessage() != null ? error.getMessage() : "Не удалось сохранить сервер", Toast.LENGTH_LONG).show();
                }
                return;
            }
            default: {
                // Keeps the current episode label so the same episode can be selected in the new
                // season.
                ObjectRef currentEpisode = (ObjectRef) target;
                String episodeTag = ((NativeDetailsEpisode) currentEpisode.element).episode;
                ObjectRef currentSeason = (ObjectRef) secondField;
                NativeDetailsSeason nextSeason = (NativeDetailsSeason) thirdField;
                // The season ref is updated before the search, so later rendering reads the new
                // season.
                currentSeason.element = nextSeason;
                List episodes = nextSeason.episodes;
                Object firstMatch = null;
                // First choice is the first playable episode whose label equals the old one. For
                // example, moving from episode "3" lands on the new season's playable "3" if it
                // has one.
                Iterator iterator = episodes.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        Object episode = iterator.next();
                        NativeDetailsEpisode item = (NativeDetailsEpisode) episode;
                        if (item.isPlayable && Intrinsics.areEqual(item.episode, episodeTag)) {
                            firstMatch = episode;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                NativeDetailsEpisode nextEpisode = (NativeDetailsEpisode) firstMatch;
                if (nextEpisode == null) {
                    // Second choice is the first playable episode with any label.
                    Iterator fallbackIterator = episodes.iterator();
                    Object fallbackMatch = null;
                    while (true) {
                        if (fallbackIterator.hasNext()) {
                            Object episode = fallbackIterator.next();
                            if (((NativeDetailsEpisode) episode).isPlayable) {
                                fallbackMatch = episode;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    nextEpisode = (NativeDetailsEpisode) fallbackMatch;
                    if (nextEpisode == null) {
                        // Last resort is the first episode even if it is unplayable.
                        // CollectionsKt.first throws NoSuchElementException when the season has no
                        // episodes.
                        nextEpisode = (NativeDetailsEpisode) CollectionsKt.first(episodes);
                    }
                }
                currentEpisode.element = nextEpisode;

                // The flag is true only during setText, so a text listener that checks it can
                // ignore this programmatic clear.
                Ref.BooleanRef suppressListener = (Ref.BooleanRef) fourthField;
                suppressListener.element = true;
                titleField.setText("");
                suppressListener.element = false;

                // Only a playable choice is reported to the binder, together with the season
                // number and episode label.
                if (((NativeDetailsEpisode) currentEpisode.element).isPlayable) {
                    Integer seasonNumber = ((NativeDetailsSeason) currentSeason.element).season;
                    String episode = ((NativeDetailsEpisode) currentEpisode.element).episode;
                    ((ActorCardBinder) checkBox).invoke(seasonNumber, episode);
                }

                Object seasonsCallback = ((ObjectRef) host).element;
                // Both render callbacks must be assigned before any click. An unset one raises
                // UninitializedPropertyAccessException naming the missing property.
                if (seasonsCallback == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("renderSeasons");
                    throw null;
                }
                ((kotlin.jvm.functions.Function0) seasonsCallback).invoke();

                Object episodesCallback = ((ObjectRef) dialog).element;
                if (episodesCallback == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("renderEpisodes");
                    throw null;
                }
                ((kotlin.jvm.functions.Function0) episodesCallback).invoke();

                ObjectRef focusAction = (ObjectRef) view;
                // Focus is restored by posting to the container, so it runs after the re-render
                // rather than during this click.
                FocusRunnable focusRunnable = new FocusRunnable(focusAction, currentSeason, 0);
                ((LinearLayout) container).post(focusRunnable);
                return;
            }
        }
    }
}
