package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * The "default player" choice of the TV settings page: the chosen position picks a (key, label)
 * pair of the player options. "internal" stores external=false and leaves the saved package as it
 * was; any other key is stored as external=true and as the package name. A position outside the
 * list writes nothing. The summaries are refreshed either way.
 */
public final class PlayerChoiceHandler implements Function1<Object, Object> {
    public final List options;
    public final SettingsFragment fragment;

    public PlayerChoiceHandler(List options, SettingsFragment fragment) {
        this.options = options;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        Pair choice = (Pair) CollectionsKt.getOrNull(this.options, ((Number) obj).intValue());
        if (choice != null) {
            Context context = this.fragment.requireContext();
            String key = (String) choice.getFirst();
            boolean internal = key.equals("internal");
            SharedPreferences.Editor choiceEditor = context.getApplicationContext().getSharedPreferences("tv_player_choice", 0).edit();
            choiceEditor.putBoolean("external", !internal);
            choiceEditor.apply();
            if (!internal) {
                SharedPreferences.Editor selectionEditor = context.getApplicationContext().getSharedPreferences("external_player_selection", 0).edit();
                selectionEditor.putString("package", key);
                selectionEditor.apply();
            }
        }
        this.fragment.refreshSummaries();
        return Unit.INSTANCE;
    }
}
