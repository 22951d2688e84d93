/*
 * Handles a click in one of two ways, fixed by which constructor built the listener. The
 * constructor taking an AuthFragment gives mode 0. Unless the shared busy flag is set, mode 0
 * moves the shared step back to AuthStep.EMAIL, empties one text field and the status line, and
 * redraws the form through AuthFragment.renderStep. The constructor taking a
 * NativeTvPeopleActivity gives mode 1, which clears the first shared flag and passes every stored
 * object to PeopleViewFactory.startLoading. Fields typed Object are cast back in onClick to the
 * type that mode's constructor stored, so a field's name does not tell what it holds.
 */
package app.ui;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog2.NativeDetailsActor;
import kotlinx.coroutines.CoroutineScope;
import app.grid.GridItemAdapter;
import app.navigation.PeopleViewFactory;
import app.network.fetch.DetailsRepository;

import io.lift.app.nativeui.tv.details.NativeTvPeopleActivity;

import java.util.LinkedHashSet;

import kotlin.jvm.internal.Ref;

public final class FormClickListener implements View.OnClickListener {
    /**
     * Either 0 or 1, set by the constructor; any value other than 0 takes the loading branch.
     */
    public final int mode;
    /**
     * Shared with whoever built the listener: mode 0 only reads it as a guard, while mode 1 writes
     * false to it.
     */
    public final Ref.BooleanRef emailFlag;
    public final Ref.BooleanRef passwordFlag;
    /**
     * Holds an EditText in mode 0 and a Ref.BooleanRef in mode 1.
     */
    public final Object passwordField;
    public final Button actionButton;
    public final TextView statusView;
    public final Object confirmField;
    public final Ref.ObjectRef emailState;
    public final Object nameField;
    public final Object dobField;
    public final Object phoneField;
    public final Object addressField;
    public final Ref.ObjectRef roleState;
    public final Object countryField;
    public final Object cityField;
    public final Object zipField;
    public final Object stateField;
    public final Object tagSet;
    public final Button secondButton;
    public final View container;
    /**
     * Holds the AuthFragment in mode 0 and a RecyclerView in mode 1.
     */
    public final Object listView;
    /**
     * KeyEvent.Callback fits both values stored here, an ImageButton in mode 0 and a
     * NativeTvPeopleActivity in mode 1.
     */
    public final KeyEvent.Callback activityHost;
    public final Object extraState;

    /**
     * Parameters are stored under names unrelated to their types, for example the Ref.BooleanRef
     * in passwordField and the Button in container. onClick's default branch casts each one back
     * in the order startLoading expects.
     */
    public FormClickListener(Button actionButton, Button secondButton, Button container, TextView statusView, RecyclerView listView, Ref.BooleanRef emailFlag, Ref.BooleanRef passwordFlag, Ref.BooleanRef passwordField, Ref.IntRef confirmField, Ref.IntRef addressField, Ref.ObjectRef emailState, Ref.ObjectRef roleState, Ref.ObjectRef countryField, Ref.ObjectRef cityField, Ref.ObjectRef zipField, Ref.ObjectRef extraState, NativeTvPeopleActivity activityHost, LinkedHashSet tagSet, NativeDetailsActor phoneField, DetailsRepository dobField, GridItemAdapter stateField, CoroutineScope nameField) {
        this.mode = 1;
        this.emailFlag = emailFlag;
        this.passwordFlag = passwordFlag;
        this.passwordField = passwordField;
        this.actionButton = actionButton;
        this.statusView = statusView;
        this.confirmField = confirmField;
        this.emailState = emailState;
        this.nameField = nameField;
        this.dobField = dobField;
        this.phoneField = phoneField;
        this.addressField = addressField;
        this.roleState = roleState;
        this.countryField = countryField;
        this.cityField = cityField;
        this.zipField = zipField;
        this.stateField = stateField;
        this.secondButton = secondButton;
        this.container = container;
        this.listView = listView;
        this.tagSet = tagSet;
        this.activityHost = activityHost;
        this.extraState = extraState;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 resets the form to the e-mail step, mode 1 starts loading
        switch (this.mode) {
            case 0:
                boolean busy = this.emailFlag.element;
                // While the flag is true, the click is ignored and no state changes.
                if (busy) {
                    return;
                }
                AuthStep step = AuthStep.EMAIL;
                Ref.ObjectRef stepState = this.emailState;
                // Written through the shared ObjectRef, so every holder of it sees EMAIL before
                // renderStep reads it.
                stepState.element = step;
                EditText editText = (EditText) this.passwordField;
                Editable editableText = editText.getText();
                // Clearing the Editable in place empties the field; the same field is then passed
                // as the last argument to renderStep.
                if (editableText != null) {
                    editableText.clear();
                }
                // Empty text with false clears the status line.
                AuthFragment.setStatus(this.statusView, "", false);
                // Uses the same parameter order as the mode 2 dialog's renderStep call, so each
                // cast here must match that parameter list.
                AuthFragment.renderStep((EditText) this.confirmField, stepState, (View) this.zipField, (View) this.stateField, (EditText) this.nameField, (View) this.tagSet, this.passwordFlag, (EditText) this.dobField, (AuthFragment) this.listView, (EditText) this.phoneField, (ImageButton) this.activityHost, (ImageButton) this.extraState, this.container, this.actionButton, this.secondButton, (TextView) this.addressField, (TextView) this.countryField, this.roleState, (TextView) this.cityField, editText);
                return;
            default:
                Ref.BooleanRef boolHolder = this.emailFlag;
                // The flag becomes false before startLoading runs, and startLoading also receives
                // this same holder.
                boolHolder.element = false;
                PeopleViewFactory.startLoading(this.passwordFlag, (Ref.BooleanRef) this.passwordField, this.actionButton, this.statusView, (Ref.IntRef) this.confirmField, this.emailState, (CoroutineScope) this.nameField, (DetailsRepository) this.dobField, (NativeDetailsActor) this.phoneField, (Ref.IntRef) this.addressField, this.roleState, (Ref.ObjectRef) this.countryField, (Ref.ObjectRef) this.cityField, (Ref.ObjectRef) this.zipField, (GridItemAdapter) this.stateField, boolHolder, (LinkedHashSet) this.tagSet, this.secondButton, (Button) this.container, (RecyclerView) this.listView, (NativeTvPeopleActivity) this.activityHost, (Ref.ObjectRef) this.extraState);
                return;
        }
    }

    /**
     * Stores views, the AuthFragment and the shared Ref cells; mode 0 reads every field this
     * constructor sets.
     */
    public FormClickListener(Ref.BooleanRef emailFlag, Ref.ObjectRef emailState, EditText passwordField, TextView statusView, EditText confirmField, View zipField, View stateField, EditText nameField, View tagSet, Ref.BooleanRef passwordFlag, EditText dobField, AuthFragment listView, EditText phoneField, ImageButton activityHost, ImageButton extraState, View container, Button actionButton, Button secondButton, TextView addressField, TextView countryField, Ref.ObjectRef roleState, TextView cityField) {
        this.mode = 0;
        this.emailFlag = emailFlag;
        this.emailState = emailState;
        this.passwordField = passwordField;
        this.statusView = statusView;
        this.confirmField = confirmField;
        this.zipField = zipField;
        this.stateField = stateField;
        this.nameField = nameField;
        this.tagSet = tagSet;
        this.passwordFlag = passwordFlag;
        this.dobField = dobField;
        this.listView = listView;
        this.phoneField = phoneField;
        this.activityHost = activityHost;
        this.extraState = extraState;
        this.container = container;
        this.actionButton = actionButton;
        this.secondButton = secondButton;
        this.addressField = addressField;
        this.countryField = countryField;
        this.roleState = roleState;
        this.cityField = cityField;
    }
}
