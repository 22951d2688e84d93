package app.nativeui.tv;

import androidx.activity.OnBackPressedCallback;

import app.tv.display.InputRoute;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.host.HostActivity;

import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Back callback of a screen. Kind 0: a TV page activity, kind 1: the mobile player, kind 2: the
 * TV player, kind 3: a fragment holder.
 * Listeners live in a copy-on-write list. Iteration sees a snapshot, so adding or removing during
 * dispatch does not throw.
 */
public final class EventChannel extends OnBackPressedCallback {
    public final CopyOnWriteArrayList listeners;
    public int kind;
    public Object source;
    public FunctionReferenceImpl handler;
    public boolean active;

    public EventChannel(HostActivity hostActivity, int kind) {
        this(true);
        this.kind = kind;
        this.source = hostActivity;
    }

    public EventChannel(boolean active) {
        super(active);
        this.active = active;
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * A fragment-holder channel starts inactive with kind 3. A host-activity channel starts
     * active.
     */
    public EventChannel(FragmentManager fragmentHolder) {
        this(false);
        this.kind = 3;
        this.source = fragmentHolder;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 0:
                ((PageActivity) source).goBack();
                break;
            case 2:
                ((TvNativePlayerActivity) source).routeBack(InputRoute.DISPATCHER);
                break;
            case 1:
                ((HostActivity) source).finish();
                break;
            default:
                break;
        }
    }
}
