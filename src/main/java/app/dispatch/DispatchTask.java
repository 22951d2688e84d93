/*
 * Bundles a target, an argument and an integer kind into a Runnable whose run method casts both
 * objects to the types that kind expects and performs one small action, such as notifying
 * listeners, adjusting views, swapping a video surface, serving sockets or rewriting catalog URIs.
 * The branches share no state with each other; whatever state they touch lives in the target and
 * argument objects. Kind 14 schedules new instances of kind 15, and kind 0 runs another
 * DispatchTask passed as its argument. Kinds 0 to 28 have their own branches, and any other value
 * takes the default branch.
 */
package app.dispatch;

import app.catalog.items.ControllerHost;
import app.catalog.items.ItemEntry;
import app.catalog.items.ItemGroup;
import app.catalog.items.ItemSource;
import app.catalog.ui.NativeCatalogFragment;
import app.collections.ListBuilder;
import app.collections.ListCursor;
import app.collections.UriList;
import app.collections.UriMap;
import app.compat.MultiTypeHolder;
import app.cache.Releasable;
import app.change.ChangeEvent;
import app.change.ChangeListener;
import app.channel.ChannelSender;
import app.download2.DownloadSettings;
import app.download2.FileEntry;
import app.events.EventBus;
import app.events.EventListener;
import app.events.EventMessage;
import app.events.EventPayload;
import app.favorites.LocalSyncRepository;
import app.favorites.UserListSyncOperation;
import app.font.FontCallback;
import app.action.ActionRunner;
import app.host.HostActivity;
import keyboard.KeyboardDialog;
import app.library.LibraryIndexer;
import app.lift.util.AppHelpers;
import app.media.MediaItemInfo;
import app.media.network.DownloadLimiter;
import app.media.network.DownloadQueue;
import app.media.network.DownloadScheduler;
import app.media.network.DownloadTask;
import app.media.network.LoadListener;
import app.media2.ListenerAdapter;
import app.media3.CodecFormatPair;
import app.media3.SurfaceListener;
import app.nativeui.tv.TvDialog;
import app.image.BitmapCollector;
import app.p2p.TrackerClient;
import app.playback.DolbyServer;
import app.playback.MaintenanceTask;
import app.playback3.MultiRoleHolder;
import app.player.PlayerController;
import app.result.Failure;
import app.selection.TrackSelection;
import app.source.SourceBucket;
import app.source.SourceEntry;
import app.source.SourceIndex;
import app.source.SourceKey;
import app.source.SourceRecord;
import app.util.CollectionUtils;
import app.util.callback.Callback;
import app.video.VideoSurfaceHolder;

import network.AppUtils;

import io.lift.app.nativeui.tv.recent.NativeTvRecentActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** Runs one deferred action, selected by {@code kind}, on {@code target} with {@code argument}. */
public final class DispatchTask implements Runnable {

    public final Object target;
    public final Object argument;
    /**
     * Selects the branch in run, and that branch casts target and argument to its own types. A
     * pair that does not match the kind makes run throw ClassCastException.
     */
    public final int kind;

    /**
     * Parameters arrive in the order target, kind, argument, which differs from the field order.
     */
    public DispatchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> {
                DetailsBinderCoroutine binder = (DetailsBinderCoroutine)this.target;
                binder.preparer.prepare();
                GroupMapper mapper = binder.mapper;
                DispatchTask next = (DispatchTask)this.argument;
                // Refresh and the chained task run together while holding the mapper's lock, so
                // code synchronizing on it sees both or neither; prepare runs before this, outside
                // the lock.
                synchronized(mapper.lock) {
                    mapper.refresh();
                    next.run();
                }
            }
            case 1 -> {
                BufferReader reader = (BufferReader)this.target;
                // Reads the codec/format pair into the reader's own buffer starting at offset 0
                // and publishes the outcome through readResult.
                reader.readResult.set(reader.readSource((CodecFormatPair)this.argument, reader.buffer, 0));
            }
            case 2 -> {
                ((KeyboardDialog)this.target).dismiss();
                ((Callback)this.argument).invoke();
            }
            case 3 -> {
                // An empty target list makes the fragment load more favorites; a non-empty one is
                // handled as the near-end scroll case instead.
                if (((List)this.target).isEmpty()) {
                    ((NativeCatalogFragment)this.argument).loadMoreFavorites();
                } else {
                    ((NativeCatalogFragment)this.argument).onScrolledNearEnd();
                }
            }
            case 4 -> {
                DownloadTask task = (DownloadTask)this.target;
                // getClass() throws NullPointerException on a null task before the listener is
                // told; onFinished is always reported here with false.
                task.getClass();
                ((LoadListener)this.argument).onFinished(task, false);
            }
            case 5 -> {
                DownloadTask task = (DownloadTask)this.target;
                LoadListener listener = task.listener;
                // Null check on the task's own listener, which receives the IOException carried as
                // the argument.
                listener.getClass();
                listener.onError(task, (IOException)this.argument);
            }
            case 6 -> {
                List items = ((DownloadQueue)this.target).state.items;
                DownloadScheduler.schedule((DownloadScheduler)this.argument, items);
            }
            case 7 -> {
                Runnable action = (Runnable)this.target;
                Releasable releasable = (Releasable)this.argument;

                // release runs in finally, so the releasable is freed even when the action throws;
                // that exception still propagates to the caller.
                try {
                    action.run();
                } finally {
                    releasable.release();
                }
            }
            case 8 -> ((FontCallback)this.target).onTypeface((Typeface)this.argument);
            case 9 -> ((ActionRunner)this.target).accept(this.argument);
            case 10 -> ((PlayerController)this.target).onMediaItem((MediaItemInfo)this.argument);
            case 11 -> {
                // Focus is requested only while the activity is not finishing and the view is
                // still attached, because the task runs later than it was created and either may
                // have changed by then.
                if (!((NativeTvRecentActivity)this.target).isFinishing() && ((View)this.argument).isAttachedToWindow()) {
                    ((View)this.argument).requestFocus();
                }
            }
            case 12 -> {
                boolean hasFocus = ((View)this.argument).hasFocus();
                ImageButton button = (ImageButton)this.target;
                // 8 and 0 are View.GONE and View.VISIBLE: the button stays visible while either
                // the argument view or the button itself has focus, and is hidden only when
                // neither does.
                button.setVisibility(!hasFocus && !button.hasFocus() ? 8 : 0);
            }
            case 13 -> {
                // Skips the focus request once the dialog is no longer showing.
                if (((TvDialog)this.target).isShowing()) {
                    ((TextView)this.argument).requestFocus();
                }
            }
            case 14 -> {
                DolbyServer server = (DolbyServer)this.target;
                ServerSocket serverSocket = (ServerSocket)this.argument;

                // The accept loop checks closed before each accept and exits on the first
                // exception from accept, so closing the server socket while it blocks also ends
                // the loop.
                while(true) {
                    if (server.closed) {
                        break;
                    }

                    Socket socket;
                    try {
                        socket = serverSocket.accept();
                    } catch (Exception e) {
                        break;
                    }

                    // The socket is registered before it is handed off so the kind 15 task can
                    // remove it. If the executor rejects the task, the registration is undone and
                    // the socket is closed here, since no handler will run for it.
                    server.clients.add(socket);

                    try {
                        server.decoderExecutor.execute(new DispatchTask(server, 15, socket));
                    } catch (Exception e) {
                        server.clients.remove(socket);

                        try {
                            socket.close();
                        } catch (Throwable closeError) {
                            // Errors from closing are passed to wrapFailure and otherwise ignored,
                            // so the loop keeps accepting.
                            AppHelpers.wrapFailure(closeError);
                        }
                    }
                }
            }
            case 15 -> {
                DolbyServer server = (DolbyServer)this.target;
                Socket socket = (Socket)this.argument;

                // Whatever handleClient does or throws, the socket is removed from clients and
                // closed in finally. A close error is caught and does not replace an exception
                // thrown by the handler.
                try {
                    Intrinsics.checkNotNull(socket);
                    server.handleClient(socket);
                } finally {
                    server.clients.remove(socket);

                    try {
                        socket.close();
                    } catch (Throwable closeError) {
                        AppHelpers.wrapFailure(closeError);
                    }

                }
            }
            // Duration 1 is Toast.LENGTH_LONG; the toast uses the application context rather than
            // the activity itself.
            case 16 -> Toast.makeText(((HostActivity)this.target).getApplicationContext(), (String)this.argument, 1).show();
            case 17 -> {
                DownloadSettings settings = DownloadSettings.INSTANCE;
                Context context = (Context)this.target;
                Intrinsics.checkNotNull(context);
                Iterator iterator = DownloadSettings.getFiles(context).iterator();
                String uri = (String)this.argument;
                FileEntry entry = null;

                // Linear search for the first stored FileEntry whose uri equals the argument
                // string; if none matches, the branch does nothing.
                while(iterator.hasNext()) {
                    Object candidate = iterator.next();
                    if (Intrinsics.areEqual(((FileEntry)candidate).uri, uri)) {
                        entry = (FileEntry)candidate;
                        break;
                    }
                }

                if (entry != null) {
                    Object deleted;
                    // An exception from deleteDocument is turned into a Failure value by
                    // wrapFailure instead of propagating.
                    try {
                        deleted = DocumentsContract.deleteDocument(context.getContentResolver(), Uri.parse(entry.uri));
                    } catch (Throwable e) {
                        deleted = AppHelpers.wrapFailure(e);
                    }

                    Boolean fallback = Boolean.FALSE;
                    // A Failure counts as false. The stored entry is removed only when the
                    // provider reports true; otherwise MaintenanceTask(context, 0) is posted to
                    // the main looper and the entry is kept.
                    if ((Boolean)(deleted instanceof Failure ? fallback : deleted)) {
                        DownloadSettings.INSTANCE.removeFileByUri(context, uri);
                    } else {
                        (new Handler(Looper.getMainLooper())).post(new MaintenanceTask(context, 0));
                    }
                }
            }
            case 18 -> {
                // A missing preference falls back to 2 parallel downloads.
                int parallelDownloads = ((SharedPreferences)this.argument).getInt("parallel_downloads", 2);
                ((DownloadLimiter)this.target).setParallelDownloads(parallelDownloads);
            }
            case 19 -> {
                ListenerAdapter adapter = (ListenerAdapter)((ControllerHost)((MultiTypeHolder)this.target).value).listener;
                adapter.getClass();
                LibraryIndexer indexer = (LibraryIndexer)adapter.target;
                // The indexer must be active; this check happens before any entry is examined.
                AppUtils.checkState(indexer.active);
                ItemGroup group = (ItemGroup)this.argument;
                ListCursor cursor = group.entries.listIterator(0);

                // Only entries whose id is already in seenIds and whose targetId is not get
                // rewritten, and targetId is added afterwards, so a later entry can chain from it:
                // with A seen, entries A→B then B→C are both processed in one pass.
                while(cursor.hasNext()) {
                    ItemEntry entry = (ItemEntry)cursor.next();
                    HashSet seenIds = indexer.seenIds;
                    if (seenIds.contains(entry.id)) {
                        String targetId = entry.targetId;
                        if (!seenIds.contains(targetId)) {
                            ListBuilder rewritten = new ListBuilder(4);
                            ListBuilder originals = new ListBuilder(4);
                            ItemSource source = entry.source;
                            Iterator records = indexer.records.iterator();

                            while(records.hasNext()) {
                                SourceRecord record = (SourceRecord)records.next();
                                // Every record must hold a URI for the entry id; getClass() throws
                                // on a missing one.
                                Uri original = (Uri)record.uris.get(entry.id);
                                original.getClass();
                                SourceKey key = record.key;
                                UriMap overrides = source.uriOverrides;
                                String name = key.name;
                                Uri replacement;
                                // An override keyed by the record key's name wins and must be
                                // non-null; otherwise the URI is built from the original and the
                                // entry's source. For records named x and y with only an x
                                // override, rewritten becomes [override x, built y] and originals
                                // [orig x, orig y], kept at matching indexes.
                                if (overrides.containsKey(name)) {
                                    replacement = (Uri)overrides.get(name);
                                    replacement.getClass();
                                } else {
                                    replacement = LibraryIndexer.buildUri(original, source).build();
                                }

                                if (replacement != null) {
                                    rewritten.add(replacement);
                                    originals.add(original);
                                }
                            }

                            // The same URI pairs are applied to all three entry collections before
                            // targetId is marked as seen.
                            LibraryIndexer.applyEntry(entry, indexer.primaryEntries, rewritten, originals);
                            LibraryIndexer.applyEntry(entry, indexer.secondaryEntries, rewritten, originals);
                            LibraryIndexer.applyEntry(entry, indexer.extraEntries, rewritten, originals);
                            seenIds.add(targetId);
                            ListenerAdapter callback = indexer.callback;
                            if (callback != null) {
                                UriList rewrittenUris = rewritten.build();
                                UriList originalUris = originals.build();
                                callback.getClass();
                                // Relies on the paired filling above. For each pair, the bucket
                                // stored under the original URI must exist; it maps targetId to
                                // the new URI in its record, then creates a SourceEntry for that
                                // URI or adds targetId to the existing one.
                                AppUtils.checkState(rewrittenUris.count == originalUris.count);

                                for(int index = 0; index < rewrittenUris.count; ++index) {
                                    SourceIndex sourceIndex = (SourceIndex)callback.target;
                                    SourceBucket bucket = (SourceBucket)sourceIndex.buckets.get(originalUris.get(index));
                                    bucket.getClass();
                                    Uri uri = (Uri)rewrittenUris.get(index);
                                    bucket.record.uris.put(targetId, uri);
                                    HashMap entries = bucket.entries;
                                    SourceEntry sourceEntry = (SourceEntry)entries.get(uri);
                                    if (sourceEntry == null) {
                                        entries.put(uri, new SourceEntry(bucket.owner, uri, targetId));
                                    } else {
                                        sourceEntry.ids.add(targetId);
                                    }

                                    // The bucket also stays under its original key, so it becomes
                                    // reachable from both URIs.
                                    sourceIndex.buckets.put(uri, bucket);
                                }
                            }
                        }
                    }
                }

                // Selection and refresh are applied after the loop even when no entry was
                // rewritten.
                indexer.selection = group.selection;
                indexer.refresh(-9223372036854775807L);
            }
            case 20 -> {
                TrackerClient client = (TrackerClient)this.target;
                Callback callback = (Callback)this.argument;
                // The callback is dropped if the client has been closed by the time this runs.
                if (!client.closed) {
                    callback.invoke();
                }
            }
            case 21 -> {
                VideoSurfaceHolder holder = (VideoSurfaceHolder)this.target;
                SurfaceTexture oldTexture = holder.surfaceTexture;
                Surface oldSurface = holder.surface;
                SurfaceTexture texture = (SurfaceTexture)this.argument;
                // The new surface is installed on the holder and on every listener's player before
                // the old texture and surface are released, so no player is left holding a
                // released surface.
                Surface surface = new Surface(texture);
                holder.surfaceTexture = texture;
                holder.surface = surface;
                Iterator listeners = holder.listeners.iterator();

                while(listeners.hasNext()) {
                    ((SurfaceListener)listeners.next()).player.setSurface(surface);
                }

                if (oldTexture != null) {
                    oldTexture.release();
                }

                if (oldSurface != null) {
                    oldSurface.release();
                }
            }
            case 22 -> {
                Set synced = CollectionUtils.toSet((List)this.target);
                LocalSyncRepository repository = (LocalSyncRepository)this.argument;
                // Removes every queued operation found in the synced list, keeping the rest in
                // their original order. Membership uses the set built from the target list, so it
                // relies on equals and hashCode. Example: queued [a, b, c] with synced [b] is
                // written back as [a, c].
                Iterable queued = repository.readSyncQueue();
                ArrayList remaining = new ArrayList<>();
                Iterator iterator = queued.iterator();

                Object operation;
                while(iterator.hasNext()) {
                    operation = iterator.next();
                    if (!synced.contains((UserListSyncOperation)operation)) {
                        remaining.add(operation);
                    }
                }

                repository.writeSyncQueue("remote_sync", remaining);
            }
            case 23 -> {
                ViewGroup list = (ListView)this.target;
                int childCount = list.getChildCount();

                // Only children that currently exist are recolored. TextViews get the activity's
                // textColor, and CheckedTextViews also get the accent color as their check-mark
                // tint; other child types are skipped.
                for(int index = 0; index < childCount; ++index) {
                    View child = list.getChildAt(index);
                    TextView view;
                    if (child instanceof TextView) {
                        view = (TextView)child;
                    } else {
                        view = null;
                    }

                    if (view != null) {
                        view.setTextColor(((TorrentSearchActivity)this.argument).textColor);
                        if (view instanceof CheckedTextView) {
                            CheckedTextView checkedView = (CheckedTextView)view;
                            checkedView.setCheckMarkTintList(ColorStateList.valueOf(((TorrentSearchActivity)this.argument).accentColor));
                        }
                    }
                }
            }
            case 24 -> {
                TextView line = (TextView)this.target;
                int top = line.getTop();
                int bottom = line.getBottom();
                ScrollView scrollView = (ScrollView)this.argument;
                int scrollY = scrollView.getScrollY();
                int visibleBottom = scrollY + scrollView.getHeight();
                // Scrolls only as far as needed to reveal the line. With scrollY 100 and height
                // 500 the visible range is 100 to 600: top 50 scrolls to 50, and bottom 650
                // scrolls to 150.
                if (top < scrollY) {
                    ((ScrollView)this.argument).smoothScrollTo(0, top);
                } else if (bottom > visibleBottom) {
                    ((ScrollView)this.argument).smoothScrollTo(0, bottom - ((ScrollView)this.argument).getHeight());
                }
            }
            case 25 -> {
                EventBus bus = (EventBus)this.target;
                EventPayload payload = (EventPayload)this.argument;
                // Listeners are called while holding bus.lock, so a listener that blocks also
                // blocks others waiting for that lock. Size is read once, so listeners appended
                // during dispatch are not called in this pass.
                synchronized(bus.lock) {
                    ArrayList listeners = bus.listeners;
                    int size = listeners.size();
                    int index = 0;

                    while(index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ((EventListener)listener).onEvent(payload, false);
                    }

                }
            }
            case 26 -> ((ChannelSender)((BitmapCollector)this.target).sender).send((EventMessage)this.argument, 3);
            case 27 -> {
                Iterator iterator = ((List)this.target).iterator();

                // Each listener receives the event's value, in list order.
                while(iterator.hasNext()) {
                    ((ChangeListener)iterator.next()).onChange(((ChangeEvent)this.argument).value);
                }
            }
            case 28 -> {
                androidx.lifecycle.g queue = (androidx.lifecycle.g)this.target;
                Intrinsics.checkNotNullParameter(queue, "this$0");
                Runnable runnable = (Runnable)this.argument;
                Intrinsics.checkNotNullParameter(runnable, "$runnable");
                // A refused offer becomes an IllegalStateException instead of silently dropping
                // the runnable, and a() is reached only after a successful enqueue.
                if (!queue.d.offer(runnable)) {
                    throw new IllegalStateException("cannot enqueue any more runnables");
                }

                queue.a();
            }
            // Every kind without a case above ends up here.
            default -> ((androidx.media3.exoplayer.video.f_2)((MultiRoleHolder)this.target).secondary).i.a((TrackSelection)this.argument);
        }
    }
}
