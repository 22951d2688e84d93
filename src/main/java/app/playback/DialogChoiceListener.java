/*
 * Handles a click in a dialog by running one of four actions, chosen by an integer fixed at
 * construction. The three untyped fields mean different things for each action. Action 0 launches
 * the external player picked from a list. Action 1 starts a torrent search. Action 2 turns a
 * multi-choice flag array into a selection set. Any other value, which the three-argument
 * constructor always sets, starts a DLNA relay service for a file on the chosen device. If a field
 * does not hold the type its action expects, the click throws ClassCastException.
 */
package app.playback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import app.download2.FileEntry;
import app.lift.util.AppHelpers;
import app.media.DlnaDevice;
import io.lift.app.cast.DlnaRelayService;
import io.lift.app.torrent.TorrentSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object owner;
    public final Object payload;
    /**
     * choices is a List indexed by which for action 0 and the default branch, a String for action
     * 1, and the item List for action 2.
     */
    public final Object choices;

    public DialogChoiceListener(Object owner, Object payload, Object choices, int action) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
        this.choices = choices;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = this.owner;
        Object obj2 = this.payload;
        Object obj3 = this.choices;
        switch (this.action) {
            case 0:
                WeakHashMap weakHashMap = ExternalPlayerLauncher2.codecJobs;
                // which is the clicked row, so the list must be in the same order as the labels
                // the dialog showed.
                Player player = (Player) ((List) obj3).get(which);
                ExternalPlayerLauncher2.launchExternal((androidx.appcompat.app.AppCompatActivity) obj, (ExternalPlaybackSource) obj2, player.component);
                return;
            case 1:
                int i3 = TorrentSearchActivity.initToken;
                ((kotlin.jvm.internal.Ref.BooleanRef) obj).element = true;
                // owner's BooleanRef is set to true first, which is ignored, and the String in
                // choices becomes the search query after pendingRequest is cleared.
                TorrentSearchActivity torrentSearchActivity = (TorrentSearchActivity) obj2;
                torrentSearchActivity.pendingRequest = null;
                torrentSearchActivity.startSearch((String) obj3);
                return;
            case 2:
                int i6 = TorrentSearchActivity.initToken;
                boolean[] zArr = (boolean[]) obj2;
                // Stays null when every entry is checked
                Set set = null;
                // The outer loop only looks for the first unchecked flag; then it builds the
                // filtered set once and breaks. For flags [true, false, true] and items [a, b, c],
                // the set is {a, c}.
                for (boolean checked : zArr) {
                    if (!checked) {
                        ArrayList arrayList = new ArrayList();
                        int position = 0;
                        for (Object obj4 : (List) obj3) {
                            int nextPosition = position + 1;
                            // position can only go negative if the int counter wraps, and then the
                            // Kotlin index-overflow error is thrown.
                            if (position < 0) {
                                kotlin.collections.CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            // The item list must not be longer than the flag array, or this index
                            // throws ArrayIndexOutOfBoundsException.
                            if (zArr[position]) {
                                arrayList.add(obj4);
                            }
                            position = nextPosition;
                        }
                        set = kotlin.collections.CollectionsKt.toSet(arrayList);
                        break;
                    }
                }
                TorrentSearchActivity torrentSearchActivity2 = (TorrentSearchActivity) obj;
                // A null set (every item checked) is stored as is. The three calls below then run
                // in this order on the activity.
                torrentSearchActivity2.selectedItems = set;
                torrentSearchActivity2.updateSelection();
                torrentSearchActivity2.refreshResults();
                torrentSearchActivity2.updateHeader();
                return;
            default:
                DlnaDevice device = (DlnaDevice) ((List) obj3).get(which);
                Context context = (Context) obj;
                // The file's uri and name and the device's name, control, service and local fields
                // all travel to the service as Intent extras under the keys shown.
                Intent putExtra = new Intent(context, DlnaRelayService.class).setAction("start_file").putExtra("local_file_uri", ((FileEntry) obj2).uri).putExtra("franchise_title", ((FileEntry) obj2).name).putExtra("name", device.name).putExtra("control", device.control).putExtra("service", device.service).putExtra("local", device.local);
                Object result = null;
                try {
                    // From API 26, a service that may run in the background has to be started with
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= 26) {
                        result = context.startForegroundService(putExtra);
                    } else {
                        result = context.startService(putExtra);
                    }
                } catch (Throwable th) {
                    result = AppHelpers.wrapFailure(th);
                }
                // The caught throwable goes through AppHelpers.wrapFailure. Only a
                // kotlin.Result.Failure yields an exception, whose message is then shown in a long
                // toast.
                Throwable failure = (result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null);
                if (failure != null) {
                    Toast.makeText(context, failure.getMessage(), 1).show();
                    return;
                }
                return;
        }
    }

    /**
     * Fixes action to 3, so a click always reaches the DLNA branch, and takes its arguments in
     * list, context, file order.
     */
    public DialogChoiceListener(List choices, Context owner, FileEntry payload) {
        this.action = 3;
        this.choices = choices;
        this.owner = owner;
        this.payload = payload;
    }
}
