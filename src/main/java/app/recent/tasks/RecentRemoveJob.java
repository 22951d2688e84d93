package app.recent.tasks;

import android.widget.ImageButton;

import app.notify.NotificationMode;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import app.tv.nav.RemoveRecentCoroutine;
import kotlin.Pair;

/**
 * Removes one title from the TV "recent releases" list: its entry in the stored recent episodes
 * goes, under NotificationStore.LOCK, and the list is rebuilt from what is left with focus on the
 * row at the removed row's index. When the store cannot be written the button is enabled again.
 */
public final class RecentRemoveJob implements Function2<Object, Object, Object> {
    public final ImageButton button;
    public final NativeTvRecentActivity activity;
    public final int index;
    public final String contentId;

    public RecentRemoveJob(ImageButton button, NativeTvRecentActivity activity, int index, String contentId, Continuation continuation) {
        this.button = button;
        this.activity = activity;
        this.index = index;
        this.contentId = contentId;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Pair removed;
        try {
            // The removal and the list rebuilt from what is left are RemoveRecentCoroutine's body.
            removed = (Pair) new RemoveRecentCoroutine(activity, contentId, null).invokeSuspend(Unit.INSTANCE);
        } catch (RuntimeException failure) {
            removed = null;
        }
        // Nothing removed (or the store could not be written): the row stays and its button works again.
        if (removed == null) {
            button.setEnabled(true);
            return Unit.INSTANCE;
        }
        NotificationMode mode = (NotificationMode) removed.getFirst();
        List updates = (List) removed.getSecond();
        activity.showItems(mode, updates, Integer.valueOf(index));
        return Unit.INSTANCE;
    }
}
