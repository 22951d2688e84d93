package app.playback;

import android.widget.Toast;

import app.lift.util.AppHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Coroutine step that dismisses dialog, then launches the preferred external player or shows a
 * chooser.
 */
public final class PlayerChooserTask extends Y3.i_2 implements h4.p_2 {
    public final j.f_2 dialog;
    public final j.i_2 activity;
    public final ExternalPlaybackSource request;
    public final String preferredPackage;

    public PlayerChooserTask(j.f_2 dialog, j.i_2 hostActivity, ExternalPlaybackSource externalPlaybackRequest, String str, W3.d_2 continuation) {
        super(2, continuation);
        this.dialog = dialog;
        this.activity = hostActivity;
        this.request = externalPlaybackRequest;
        this.preferredPackage = str;
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        // Builds a fresh task for the continuation and runs it with the unit value.
        return ((PlayerChooserTask) i((W3.d_2) obj2, (s4.z_2) obj)).k(R3.l.a);
    }

    @Override
    public final W3.d_2 i(W3.d_2 continuation, Object obj) {
        return new PlayerChooserTask(this.dialog, this.activity, this.request, this.preferredPackage, continuation);
    }

    @Override
    public final Object k(Object obj) {
        // A failure result throws here, before the dialog is dismissed.
        AppHelpers.throwIfFailure(obj);
        this.dialog.dismiss();
        WeakHashMap weakHashMap = ExternalPlayerLauncher2.codecJobs;
        j.i_2 activity = this.activity;
        // A finishing or destroyed activity returns here, before any toast or dialog is shown on
        // it.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return R3.l.a;
        }
        ExternalPlaybackSource externalPlaybackRequest = this.request;
        List playersFor = AppHelpers.findVideoPlayers(activity, externalPlaybackRequest.manifestExtension);
        if (!playersFor.isEmpty()) {
            String str = this.preferredPackage;
            if (str == null) {
                // Falls back to the saved package only when none was passed in.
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
                // When no package matches, the fallback is S3.m_2.i1(playersFor). Only a null
                // result opens the chooser.
                player2 = (Player) S3.m_2.i1(playersFor);
            }
            if (player2 != null) {
                ExternalPlayerLauncher2.launchExternal(activity, externalPlaybackRequest, player2.component);
            } else {
                // The value "ask" skips the unavailable-player toast.
                if (!str.equals("ask")) {
                    Toast.makeText(activity, "Выбранный плеер недоступен. Выберите другой.", 1).show();
                }
                j.e_2 title = new j.e_2(activity).setTitle("Открыть во внешнем плеере");
                // Labels follow playersFor order, so the index DialogChoiceListener receives maps
                // straight back into playersFor.
                ArrayList arrayList = new ArrayList(S3.o_2.E0(playersFor));
                Iterator it2 = playersFor.iterator();
                while (it2.hasNext()) {
                    arrayList.add(((Player) it2.next()).label);
                }
                CharSequence[] charSequenceArr = (CharSequence[]) arrayList.toArray(new String[0]);
                DialogChoiceListener dialogChoiceListener = new DialogChoiceListener(activity, externalPlaybackRequest, playersFor, 0);
                j.b_2 dialogParams = title.a;
                dialogParams.m = charSequenceArr;
                dialogParams.o = dialogChoiceListener;
                title.a("Отмена", null);
                title.c();
            }
        } else {
            // An empty player list only shows this toast.
            Toast.makeText(activity, "Установите видеоплеер, например Just+ Player, MX Player или VLC.", 1).show();
        }
        return R3.l.a;
    }
}
