/*
 * Creates a RequestFetcher for http and https sources, sharing the dispatcher and clock lazies and
 * a single connectivity checker across every fetcher it makes. The checker is built on the first
 * create from that request's context through ConnectivityCheckerFactory and then reused. Each
 * create also wraps its own listener in a new lazy fetch dispatcher, so that part is per request.
 */
package network;

import android.content.Context;
import app.catalog.ui.ValueFactory;
import image.fetch.Decodable;
import image.fetch.DecoderFactory;
import app.playback3.MultiRoleHolder;
import imagecore.FetchListener;
import imagecore.UrlSource;
import imageload.ImageOptions;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import lazy.LazyHolder;
import app.player.PlayerUtils;
import support.Sentinels;
import keyboard.TaskDispatcher;

public final class NetworkFetcherFactory implements DecoderFactory {
    public final LazyHolder dispatcherLazy;
    public final LazyHolder clockLazy;
    /**
     * primary holds the checker factory and secondary the built checker; secondary stays the
     * UNINITIALIZED sentinel until the first create.
     */
    public final MultiRoleHolder connectivityHolder;

    /**
     * @param defaultsMask bit 2 set means [clockFactory] is replaced by a default.
     */
    public NetworkFetcherFactory(Function0 dispatcherFactory, ValueFactory clockFactory, int defaultsMask) {
        // Example: a mask of 2 or 3 swaps in ValueFactory(22), while a mask of 0 or 1 keeps the
        // given clockFactory.
        if ((defaultsMask & 2) != 0) {
            clockFactory = new ValueFactory(22);
        }
        ConnectivityCheckerFactory connectivityFactory = ConnectivityCheckerFactory.INSTANCE;
        this.dispatcherLazy = PlayerUtils.createInitializer(dispatcherFactory);
        this.clockLazy = PlayerUtils.createInitializer(clockFactory);
        MultiRoleHolder holder = new MultiRoleHolder(21, false);
        holder.primary = connectivityFactory;
        holder.secondary = Sentinels.UNINITIALIZED;
        this.connectivityHolder = holder;
    }

    @Override
    public final Decodable create(Object data, ImageOptions options, FetchListener listener) {
        UrlSource src = (UrlSource) data;
        // Returning null declines the source, so any scheme other than these two gets no fetcher
        // from this factory.
        if (!Intrinsics.areEqual(src.scheme, "http") && !Intrinsics.areEqual(src.scheme, "https")) {
            return null;
        }
        String url = src.url;
        LazyHolder dispatcherLazy = this.dispatcherLazy;
        LazyHolder fetchDispatcherLazy = PlayerUtils.createInitializer(new TaskDispatcher(28, listener));
        LazyHolder clockLazy = this.clockLazy;
        MultiRoleHolder holder = this.connectivityHolder;
        Context context = options.context;
        Object checker = holder.secondary;
        // Create the connectivity checker once, on first use.
        if (checker == Sentinels.UNINITIALIZED) {
            // Checked again under the holder's lock so two first calls on different threads build
            // only one checker; primary is then set to null and later calls take the unlocked
            // path.
            synchronized (holder) {
                checker = holder.secondary;
                if (checker == Sentinels.UNINITIALIZED) {
                    Function1 factory = (Function1) holder.primary;
                    Intrinsics.checkNotNull(factory);
                    checker = holder.secondary = factory.invoke(context);
                    holder.primary = null;
                }
            }
        }
        return new RequestFetcher(url, options, dispatcherLazy, fetchDispatcherLazy, clockLazy, (ConnectivityChecker) checker);
    }
}
