package app.nativeui.tv;

import fragments.FragmentHolder;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.host.HostActivity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners live in a copy-on-write list. Iteration sees a snapshot, so adding or removing during
 * dispatch does not throw.
 */
public final class EventChannel {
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
        this.active = active;
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * A fragment-holder channel starts inactive with kind 3. A host-activity channel starts
     * active.
     */
    public EventChannel(FragmentHolder fragmentHolder) {
        this(false);
        this.kind = 3;
        this.source = fragmentHolder;
    }
}
