/*
 * Wires the buttons of a settings form (a checkbox plus URL, port, user and password fields) once
 * its dialog appears. The constructor only stores the form's views, error views, result holder,
 * scope and credential store. onShow then moves focus to the checkbox and attaches a
 * SettingsClickListener to the cancel view and a SaveConfirmClickListener to the confirm view,
 * handing each listener the pieces it needs. Nothing is attached until the dialog is shown.
 */
package app.settings;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ProxyCredentialStore;
import kotlinx.coroutines.CoroutineScope;
import app.host.HostActivity;
import app.nativeui.tv.TvDialog;
import app.ui.SettingsClickListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class FormDialogShowListener implements DialogInterface.OnShowListener {
    public final CheckBox checkBox;
    public final TextView cancelView;
    public final TextView confirmView;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Despite its name this field holds a CoroutineScope, and it is passed unchanged to both click
     * listeners.
     */
    public final CoroutineScope settingsStore;
    public final EditText urlField;
    public final EditText portField;
    public final EditText userField;
    public final EditText passField;
    /**
     * Raw list passed unchanged to both listeners; this class never reads it, so its element type
     * is not fixed here.
     */
    public final List errorViews;
    /**
     * Only the cancel listener receives this holder; the confirm listener does not get it.
     */
    public final AtomicReference resultRef;
    public final HostActivity activity;
    public final ColorStateList buttonTint;
    public final TvDialog dialog;
    public final TextView statusView;
    public final ProxyCredentialStore saveRequest;

    public FormDialogShowListener(CheckBox checkBox, TextView textView, TextView textView2, TextView textView3, TextView textView22, CoroutineScope coroutineScope, EditText editText, EditText editText2, EditText editText3, EditText editText4, List list, AtomicReference atomicReference, HostActivity hostActivity, ColorStateList colorStateList, TvDialog tvDialog, TextView textView4, ProxyCredentialStore proxyCredentialStore) {
        this.checkBox = checkBox;
        this.cancelView = textView;
        this.confirmView = textView2;
        this.titleView = textView3;
        this.subtitleView = textView22;
        this.settingsStore = coroutineScope;
        this.urlField = editText;
        this.portField = editText2;
        this.userField = editText3;
        this.passField = editText4;
        this.errorViews = list;
        this.resultRef = atomicReference;
        this.activity = hostActivity;
        this.buttonTint = colorStateList;
        this.dialog = tvDialog;
        this.statusView = textView4;
        this.saveRequest = proxyCredentialStore;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Focus is placed on the checkbox before the listeners are attached, so it is the first
        // focused control when the dialog opens.
        this.checkBox.requestFocus();
        // The cancel listener receives both button views and the result holder, so it can act on
        // the whole form and not just on itself.
        this.cancelView.setOnClickListener(new SettingsClickListener(this.titleView, this.subtitleView, this.settingsStore, this.checkBox, this.urlField, this.portField, this.userField, this.passField, this.errorViews, this.confirmView, this.cancelView, this.resultRef));
        // Argument positions map onto SaveConfirmClickListener's fields: subtitleView becomes its
        // error view, where validation messages appear, and statusView fills its subtitle slot.
        this.confirmView.setOnClickListener(new SaveConfirmClickListener(this.activity, this.checkBox, this.urlField, this.portField, this.userField, this.passField, this.subtitleView, this.buttonTint, this.dialog, this.titleView, this.statusView, this.settingsStore, this.errorViews, this.confirmView, this.cancelView, this.saveRequest));
    }
}
