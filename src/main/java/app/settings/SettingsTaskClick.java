package app.settings;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import keyboard.KeyboardTask;
import network.AppUtils;

/** The settings button that runs its task in the fragment's view scope (KeyboardTask kind 5 with the clicked anchor). */
public final class SettingsTaskClick implements View.OnClickListener {
    private final SettingsFragment fragment;
    private final View anchor;

    public SettingsTaskClick(SettingsFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View view) {
        AppUtils.launch(fragment.requireActivity(), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), new KeyboardTask(anchor, 5, fragment));
    }
}
