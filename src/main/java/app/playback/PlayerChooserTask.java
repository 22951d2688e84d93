/*
 * Runs as a coroutine body that dismisses a dialog and then opens the request in an external video
 * player. It looks up the installed players for the request's manifest extension. It then picks
 * the preferred package, or else the only installed player, and launches it through
 * ExternalPlayerLauncher2. If no player fits, it shows a chooser dialog whose clicks go to
 * DialogChoiceListener action 0. If nothing is installed, only a toast is shown.
 */
package app.playback;

import android.widget.Toast;

import app.lift.util.AppHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public final class PlayerChooserTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final ExternalPlaybackSource request;
    public final String preferredPackage;

    public PlayerChooserTask(androidx.appcompat.app.AlertDialog dialog, androidx.appcompat.app.AppCompatActivity hostActivity, ExternalPlaybackSource externalPlaybackRequest, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.dialog = dialog;
        this.activity = hostActivity;
        this.request = externalPlaybackRequest;
        this.preferredPackage = str;
    }

    /**
     * create builds a fresh copy holding the same four fields, and invokeSuspend runs on that copy
     * with Unit as input.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PlayerChooserTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new PlayerChooserTask(this.dialog, this.activity, this.request, this.preferredPackage, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value is a failed kotlin.Result. Otherwise the input is not
        // used.
        kotlin.ResultKt.throwOnFailure(obj);
        // The dialog is dismissed before the lifecycle check, so it closes even when the task then
        // returns early.
        this.dialog.dismiss();
        WeakHashMap weakHashMap = ExternalPlayerLauncher2.codecJobs;
        androidx.appcompat.app.AppCompatActivity activity = this.activity;
        // A finishing or destroyed activity can no longer show toasts or dialogs reliably, so the
        // task stops here.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return kotlin.Unit.INSTANCE;
        }
        ExternalPlaybackSource externalPlaybackRequest = this.request;
        List playersFor = AppHelpers.findVideoPlayers(activity, externalPlaybackRequest.manifestExtension);
        if (!playersFor.isEmpty()) {
            String str = this.preferredPackage;
            // A null preferredPackage falls back to the package AppHelpers has stored as selected.
            if (str == null) {
                str = AppHelpers.getSelectedPlayerPackage(activity);
            }
            Object player = null;
            Iterator it = playersFor.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object next = it.next();
                if (((Player) next).packageName.equals(str)) {
                    player = next;
                    break;
                }
            }
            Player player2 = (Player) player;
            if (player2 == null) {
                // When no package matches, the fallback is kotlin.collections.CollectionsKt.singleOrNull(playersFor). Only a null
                // result opens the chooser.
                player2 = (Player) kotlin.collections.CollectionsKt.singleOrNull(playersFor);
            }
            if (player2 != null) {
                ExternalPlayerLauncher2.launchExternal(activity, externalPlaybackRequest, player2.component);
            } else {
                // The toast appears for any package value except the literal "ask". The chooser
                // opens in both cases.
                if (!str.equals("ask")) {
                    Toast.makeText(activity, "Выбранный плеер недоступен. Выберите другой.", 1).show();
                }
                androidx.appcompat.app.AlertDialog.Builder title = new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("Открыть во внешнем плеере");
                // Labels are added in playersFor order, so the which index that
                // DialogChoiceListener receives points back at the matching Player.
                ArrayList arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(playersFor, 10));
                Iterator it2 = playersFor.iterator();
                while (it2.hasNext()) {
                    arrayList.add(((Player) it2.next()).label);
                }
                CharSequence[] charSequenceArr = (CharSequence[]) arrayList.toArray(new String[0]);
                DialogChoiceListener dialogChoiceListener = new DialogChoiceListener(activity, externalPlaybackRequest, playersFor, 0);
                title.setItems(charSequenceArr, dialogChoiceListener);
                // A null listener still closes the dialog, because AlertDialog buttons dismiss it
                // on click.
                title.setNegativeButton("Отмена", null);
                title.show();
            }
        } else {
            Toast.makeText(activity, "Установите видеоплеер, например Just+ Player, MX Player или VLC.", 1).show();
        }
        return kotlin.Unit.INSTANCE;
    }
}
