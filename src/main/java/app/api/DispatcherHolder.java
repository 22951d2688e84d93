package app.api;

import app.state.MutableSource;
import app.state.ScopeHolder;
import app.state.Sources;

/**
 * One shared source, created once at class initialization and wrapped once.
 */
public abstract class DispatcherHolder {
    public static final MutableSource dispatcher;
    public static final ScopeHolder dispatcherWrapper;

    static {
        MutableSource source = Sources.create(1);
        dispatcher = source;
        dispatcherWrapper = new ScopeHolder(source);
    }
}
