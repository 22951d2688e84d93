/*
 * Runs one of many small deferred jobs chosen by an integer kind. Each job casts the shared target
 * object to the type it needs and acts on it. Kind 13 runs an accept loop and hands each accepted
 * socket to the relay executor as a new kind 14 instance. The two largest paths are the emoji font
 * load and the HTTP relay. The font load fetches a font, builds a typeface and a metadata
 * repository, and reports to a callback under a lock. The relay parses GET or HEAD requests and
 * serves them through ExternalPlaybackRelay, gated by a semaphore. Any throwable from a job is
 * rethrown unchanged through sneakyThrow.
 */
package app.dispatch;

import app.cache.util.CollectionUtils;

import app.ui.AuthFragment;

import app.api.HttpProbeService;

import app.playback.ExternalPlaybackRelay;
import app.playback.PlaybackHostController;
import app.playback.PlaybackServer;
import app.playback.PlaybackTarget;
import app.playback.StreamSession;
import app.playback.ExternalPlaybackSource;

import app.p2p.TrackerClient;
import app.p2p.NativeP2pPeer;

import app.lift.util.AppHelpers;

import app.compat.RecreateCallbacks;
import app.compat.RecreateHelper;

import keyboard.TextInputPopup;

import app.catalog.ui.ClipBoundsHolder;

import app.nativeui.tv.PageActivity;
import app.nativeui.tv.ScrollFocusWatcher;
import app.nativeui.tv.TvAppDialogBuilder;

import app.cards.ScrollAnimationHelper;

import app.media.network.NetworkWatcher;

import app.channel.ChannelSender;

import app.settings.SettingsFragment;
import app.settings.DialogClickListener2;

import app.datasource.DataSource;

import app.media3.SurfaceListener;

import app.coroutines.FutureListener;

import app.search.ActionBarController;
import app.search.SearchFieldController;

import app.sheet.BottomSheetHolder;

import app.drag.SheetStateHandler;

import app.host.HostActivity;
import app.dialog.DialogBuilder;
import app.dialog.AlertParams;

import app.launcher.PlayerLauncher;

import app.video.VideoSurfaceHolder;

import app.emoji.EmojiFontLoader;

import app.tracing.FontReflection;

import app.trace.TraceLabels;

import app.fonts.FontInfo;

import app.typeface.FontProvider;

import app.compat.ContentRepository;

import app.buffers.BufferMapper;
import app.buffers.MetadataReader;

import app.probe.ProbeState;
import app.probe.ProbeListener;

import io.lift.app.LauncherActivity;
import io.lift.app.network.AppProxyRestartActivity;
import io.lift.app.player.core.ExternalPlaybackResultActivity;
import io.lift.app.torrent.TorrentSearchActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.MappedByteBuffer;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import livekit.org.webrtc.DataChannel;

/**
 * Runnable whose behaviour is chosen by kind. The target must have the type that kind's branch
 * casts to, or run fails with a ClassCastException that is rethrown as is.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run. Values with no case, such as 18, anything above 28 or anything
     * below 0, fall to the default branch.
     */
    public final int kind;
    /**
     * Object each branch casts to its own type. Only kind 22 checks it for null, and kind 13 keeps
     * reading it as a ServerSocket until that socket is closed.
     */
    public final Object target;

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Loads emoji font data for an EmojiFontLoader target. It fetches the font and builds a
     * Typeface plus a ContentRepository from the memory-mapped font file. It then reports success
     * or failure to the callback under loader.lock and calls cleanup after either outcome.
     */
    private final void loadEmojiTypeface() {
        EmojiFontLoader loader = (EmojiFontLoader) target;
        synchronized (loader.lock) {
            // A null callback ends the job before any fetch is made, and cleanup is not called on
            // this early return.
            if (loader.callback == null) {
                return;
            }
        }
        try {
            FontInfo font = loader.fetchFont();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any result code other than 0 becomes a RuntimeException carrying that code, which
            // the outermost catch passes to onFailed. For example, code 1 gives a message ending
            // in (1).
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            ContentRepository repository;
            try {
                Method traceMethod = FontReflection.reflectedMethod;
                // Trace sections must stay balanced. This outer section is ended after the inner
                // block on success, or in the catch just before the rethrow.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                PlayerLauncher launcher = loader.launcher;
                Context context = loader.context;
                launcher.getClass();
                // createFromFontInfo takes an array, so the single fetched font is wrapped in a
                // one-element array.
                FontInfo[] fonts = new FontInfo[]{font};
                CollectionUtils provider = FontProvider.impl;
                // This inner section is closed by the finally, so it ends even when typeface
                // creation throws.
                Trace.beginSection(TraceLabels.truncate("TypefaceCompat.createFromFontInfo"));
                Typeface typeface;
                try {
                    typeface = FontProvider.impl.createFromFontInfo(context, fonts, 0);
                } finally {
                    Trace.endSection();
                }
                // Both the mapped file and the typeface are required. A null from either aborts
                // with a RuntimeException that ends up in onFailed.
                MappedByteBuffer buffer = BufferMapper.mapFile(loader.context, font.uri);
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    // On failure this catch closes the MetadataRepo section and the outer catch
                    // closes the buildTypeface section, so both are ended before the error reaches
                    // onFailed.
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repository = new ContentRepository(typeface, MetadataReader.read(buffer));
                } catch (Throwable e) {
                    Method reflected = FontReflection.reflectedMethod;
                    Trace.endSection();
                    throw e;
                }
                Trace.endSection();
            } catch (Throwable e) {
                Method reflected = FontReflection.reflectedMethod;
                Trace.endSection();
                throw e;
            }
            Trace.endSection();
            // Success is reported under the lock, and only if a callback is still set at that
            // moment. cleanup then runs outside the lock.
            synchronized (loader.lock) {
                CollectionUtils callback = loader.callback;
                if (callback != null) {
                    callback.onLoaded(repository);
                }
            }
            loader.cleanup();
        } catch (Throwable e) {
            // This catch receives every failure above: errors from fetchFont, the non-zero result
            // code, a null file or typeface, and metadata read errors. Each goes to onFailed if a
            // callback is still registered.
            synchronized (loader.lock) {
                CollectionUtils callback = loader.callback;
                if (callback != null) {
                    callback.onFailed(e);
                }
            }
            loader.cleanup();
        }
    }

    @Override
    public final void run() {
        try {
            Object obj = this.target;
            switch (this.kind) {
                case 0: {
                    DolbyServer dolbyServer = (DolbyServer) obj;
                    // Under the lock, and only while status is false, listening is decremented.
                    // Reaching exactly 0 calls stopIfIdle, while dropping below 0 stores a new
                    // IllegalStateException in closed. For example, 1 becomes 0 and triggers
                    // stopIfIdle, and 0 becomes -1 and records the exception.
                    synchronized (dolbyServer.lock) {
                        if (!dolbyServer.status) {
                            long remaining = dolbyServer.listening - 1;
                            dolbyServer.listening = remaining;
                            if (remaining <= 0) {
                                if (remaining < 0) {
                                    IllegalStateException illegalStateException = new IllegalStateException();
                                    synchronized (dolbyServer.lock) {
                                        dolbyServer.closed = illegalStateException;
                                    }
                                } else {
                                    dolbyServer.stopIfIdle();
                                }
                            }
                        }
                    }
                    return;
                }
                case 1: {
                    // Places a popup just after the typed text of a single-line EditText. The
                    // popup is dismissed instead when it is marked not visible, or when the field
                    // is detached, hidden, has no window token or allows more than one line.
                    TextInputPopup textInputPopup = (TextInputPopup) obj;
                    if (!textInputPopup.visible || !((EditText) textInputPopup.input).isAttachedToWindow() || !((EditText) textInputPopup.input).isShown() || ((EditText) textInputPopup.input).getWindowToken() == null) {
                        textInputPopup.dismiss();
                        return;
                    }
                    EditText input = (EditText) textInputPopup.input;
                    if (input.getMaxLines() > 1) {
                        textInputPopup.dismiss();
                        return;
                    }
                    // Only the first flags characters are measured. In a password field the same
                    // number of bullet characters is measured instead of the real text.
                    String text = kotlin.text.StringsKt.take(input.getText().toString(), textInputPopup.flags);
                    if (input.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        text = kotlin.text.StringsKt.repeat("•", text.length());
                    }
                    int textWidth = CollectionUtils.roundToInt(input.getPaint().measureText(text));
                    int[] location = new int[2];
                    input.getLocationOnScreen(location);
                    // left and right bound the text area inside the compound padding, and right
                    // also leaves commandCode pixels for the popup itself. x is the text end minus
                    // the horizontal scroll, clamped into that range, and a right below left
                    // collapses the range to left. For example, with left 100 and right 400, a
                    // text width of 50 gives x 150 and a width of 500 gives x 400.
                    int left = input.getCompoundPaddingLeft() + location[0];
                    int right = (location[0] + input.getWidth()) - input.getCompoundPaddingRight() - textInputPopup.commandCode;
                    int x = kotlin.ranges.RangesKt.coerceIn((textWidth + left) - input.getScrollX(), left, right < left ? left : right);
                    // The popup height is the line height but never less than 20 dp. y centres
                    // that height on the field, so a field of height 60 with line height 40 gives
                    // y equal to the field top plus 10.
                    int lineHeight = input.getLineHeight();
                    int minLineHeight = textInputPopup.dpToPx(20);
                    if (lineHeight < minLineHeight) {
                        lineHeight = minLineHeight;
                    }
                    int y = (input.getHeight() - lineHeight) / 2 + location[1];
                    PopupWindow popupWindow = (PopupWindow) textInputPopup.popup;
                    // A popup that is already showing is moved and resized in place. Otherwise its
                    // width and height are set before the first showAtLocation against the root
                    // view.
                    if (popupWindow.isShowing()) {
                        popupWindow.update(x, y, textInputPopup.commandCode, lineHeight);
                        return;
                    }
                    popupWindow.setWidth(textInputPopup.commandCode);
                    popupWindow.setHeight(lineHeight);
                    popupWindow.showAtLocation(input.getRootView(), 8388659, x, y);
                    return;
                }
                case 2: {
                    ClipBoundsHolder clipBoundsHolder = (ClipBoundsHolder) obj;
                    // Sets the clip bounds to the view's size at the moment this runs, starting at
                    // the origin.
                    clipBoundsHolder.view.setClipBounds(new Rect(0, 0, clipBoundsHolder.view.getWidth(), clipBoundsHolder.view.getHeight()));
                    return;
                }
                case 3: {
                    // Recreates the activity unless it is finishing. From API 28 a plain recreate
                    // is used. On 26 and 27 a reflected relaunch method is invoked when the
                    // method, record and token are all available. Any missing piece or any failure
                    // falls back to recreate.
                    Activity activity = (Activity) obj;
                    if (!activity.isFinishing()) {
                        int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= 28) {
                            Class<?> threadClass = RecreateHelper.threadClass;
                            activity.recreate();
                            return;
                        }
                        Class<?> threadClass = RecreateHelper.threadClass;
                        boolean legacyRelaunch = sdk == 26 || sdk == 27;
                        Method method = RecreateHelper.relaunchTransaction;
                        if (!legacyRelaunch || method != null) {
                            if (RecreateHelper.relaunch == null && RecreateHelper.legacyRecreate == null) {
                                activity.recreate();
                                return;
                            }
                            try {
                                Object record = RecreateHelper.records.get(activity);
                                if (record != null) {
                                    Object token = RecreateHelper.tokens.get(activity);
                                    if (token != null) {
                                        Application application = activity.getApplication();
                                        // Lifecycle callbacks are registered before the relaunch,
                                        // and a FutureListener holding them and the record is
                                        // posted to the main handler. The finally posts a second
                                        // FutureListener with the application and callbacks,
                                        // whether the relaunch returns or throws.
                                        RecreateCallbacks recreateCallbacks = new RecreateCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(recreateCallbacks);
                                        RecreateHelper.mainHandler.post(new FutureListener(recreateCallbacks, 2, record));
                                        boolean invokeRelaunch = sdk == 26 || sdk == 27;
                                        try {
                                            if (invokeRelaunch) {
                                                // Reflective relaunch using the record and token. An
                                                // exception here is swallowed by the outer catch,
                                                // and the activity is then recreated normally.
                                                method.invoke(token, record, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                                            } else {
                                                activity.recreate();
                                            }
                                            return;
                                        } finally {
                                            RecreateHelper.mainHandler.post(new FutureListener(application, 3, recreateCallbacks));
                                        }
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        // Reached on API 26 or 27 without the reflected method, when the record or
                        // token is absent, or after any swallowed failure.
                        activity.recreate();
                        return;
                    }
                    return;
                }
                case 4:
                    ((NetworkWatcher) obj).refresh();
                    return;
                case 5: {
                    // Finishes this activity together with the activities below it in the same
                    // affinity, then removes its task.
                    Activity activity = (PageActivity) ((ChannelSender) obj).activity;
                    activity.finishAffinity();
                    activity.finishAndRemoveTask();
                    return;
                }
                case 6: {
                    // When the watcher is not detached and focus sits inside its scroll view,
                    // scrolls back by the current offset. For example, a scrollY of 120 is
                    // smooth-scrolled by -120 to the top. A zero offset or focus elsewhere does
                    // nothing.
                    ScrollFocusWatcher scrollFocusWatcher = (ScrollFocusWatcher) obj;
                    if (!scrollFocusWatcher.detached && scrollFocusWatcher.scrollView.isAttachedToWindow()) {
                        View viewFindFocus = scrollFocusWatcher.scrollView.getRootView().findFocus();
                        if (viewFindFocus != null && scrollFocusWatcher.isInside(viewFindFocus)) {
                            WeakHashMap viewCache = ScrollAnimationHelper.viewCache;
                            int scrollY = scrollFocusWatcher.scrollView.getScrollY();
                            if (scrollY > 0) {
                                ScrollAnimationHelper.smoothScrollBy(scrollFocusWatcher.scrollView, -scrollY);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 7:
                    ((AuthFragment) obj).requireViewById(2131362373).requestFocus();
                    return;
                case 8:
                    ((CarouselLayoutManager) obj).m0();
                    return;
                case 9: {
                    // Builds a TV-styled confirmation dialog from string resources and shows it.
                    // Only the positive button has a listener, a DialogClickListener2 bound to
                    // this fragment; the negative button is given none.
                    SettingsFragment settingsFragment = (SettingsFragment) obj;
                    HostActivity hostActivity = (HostActivity) settingsFragment.requireActivity();
                    DialogBuilder dialogBuilder = new TvAppDialogBuilder(hostActivity, 0);
                    AlertParams params = dialogBuilder.params;
                    params.title = params.context.getText(2131821001);
                    params.message = params.context.getText(2131820989);
                    dialogBuilder.setPositiveButton(2131821000, new DialogClickListener2(0, settingsFragment)).setNegativeButton(2131820996, null).show();
                    return;
                }
                case 10: {
                    int defaultPid = AppProxyRestartActivity.DEFAULT_PID;
                    // Starts LauncherActivity, finishes this task and then kills the current
                    // process. The launch request is issued before the kill, and nothing after the
                    // kill runs in this process.
                    AppProxyRestartActivity appProxyRestartActivity = (AppProxyRestartActivity) obj;
                    appProxyRestartActivity.startActivity(new Intent(appProxyRestartActivity, (Class<?>) LauncherActivity.class).addFlags(268468224));
                    appProxyRestartActivity.finishAndRemoveTask();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    return;
                }
                case 11: {
                    // Reports a null probe result only when all of these hold: hardware video is
                    // enabled, the SDK is 32 or higher, the service exists and is running, and a
                    // listener is set. Any other combination does nothing.
                    ProbeState probeState = (ProbeState) obj;
                    if (probeState.config.enableHardwareVideo && Build.VERSION.SDK_INT >= 32) {
                        HttpProbeService httpProbeService = probeState.service;
                        if (httpProbeService != null && httpProbeService.running) {
                            ProbeListener probeListener = probeState.listener;
                            if (probeListener != null) {
                                probeListener.onProbeComplete(null);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 12: {
                    // Closes every data source registered with the PlaybackServer, iterating over
                    // a list snapshot taken with toList. A close failure is passed to wrapFailure
                    // and the loop moves on to the next source.
                    ConcurrentHashMap.KeySetView sources = ((PlaybackServer) obj).sources;
                    for (DataSource dataSource : (List<DataSource>) kotlin.collections.CollectionsKt.toList(sources)) {
                        try {
                            dataSource.close();
                        } catch (Throwable e) {
                            AppHelpers.wrapFailure(e);
                        }
                    }
                    return;
                }
                case 13:
                    // Accept loop in which each accepted socket runs as a new kind 14 job on the
                    // relay executor, so the next accept does not wait for a slow client. The loop
                    // returns only once the socket is seen closed, and accept errors are logged
                    // only while it is still open.
                    while (true) {
                        ServerSocket serverSocket = (ServerSocket) obj;
                        if (serverSocket.isClosed()) {
                            return;
                        }
                        try {
                            Socket socketAccept = serverSocket.accept();
                            ExternalPlaybackRelay.executor.execute(new TaskRunnable(14, socketAccept));
                        } catch (Exception e) {
                            if (!serverSocket.isClosed()) {
                                Log.w("ExternalPlaybackRelay", "Accept failed", e);
                            }
                        }
                    }
                case 14: {
                    // Serves one HTTP request on the accepted socket. The socket stays in
                    // connections for the whole handler and is removed in the outer finally. Every
                    // exit from the labelled block leads to closing the socket.
                    Socket socket = (Socket) obj;
                    ExternalPlaybackRelay externalPlaybackRelay = ExternalPlaybackRelay.INSTANCE;
                    ConcurrentHashMap.KeySetView keySetView = ExternalPlaybackRelay.connections;
                    keySetView.add(socket);
                    try {
                        try {
                            // every exit from this block closes the socket below
                            request: {
                                try {
                                    // A 15 second read timeout bounds how long a silent client can
                                    // hold this thread. The timeout raises an exception, which the
                                    // catch turns into a 502.
                                    socket.setSoTimeout(15000);
                                    InputStream inputStream = socket.getInputStream();
                                    // ISO-8859-1 maps each byte to exactly one char, so request
                                    // bytes are read without decoding errors.
                                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, kotlin.text.Charsets.ISO_8859_1), 8192);
                                    String requestLine = bufferedReader.readLine();
                                    if (requestLine == null) {
                                        break request;
                                    }
                                    // The request line is split into at most three parts: method,
                                    // target and version. Fewer than three parts, or a method
                                    // other than GET or HEAD, gets a 405; for example, POST /a
                                    // HTTP/1.1 is refused.
                                    List parts = kotlin.text.StringsKt.split(requestLine, new char[]{' '}, false, 3);
                                    if (parts.size() < 3 || !kotlin.collections.CollectionsKt.listOf(new String[]{"GET", "HEAD"}).contains(parts.get(0))) {
                                        OutputStream outputStream = socket.getOutputStream();
                                        externalPlaybackRelay.sendError(outputStream, 405);
                                        break request;
                                    }
                                    String range = null;
                                    String ifRange = null;
                                    // At most 64 header lines are read, stopping at the blank line
                                    // or end of stream. Only Range and If-Range are kept, matched
                                    // without regard to case, as the trimmed text after the first
                                    // colon. If a header repeats, its last value wins.
                                    for (int index = 0; index < 64; index++) {
                                        String header = bufferedReader.readLine();
                                        if (header == null || header.length() == 0) {
                                            break;
                                        }
                                        if (kotlin.text.StringsKt.startsWith(header, "Range:", true)) {
                                            range = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringAfter(header, ':', header)).toString();
                                        }
                                        if (kotlin.text.StringsKt.startsWith(header, "If-Range:", true)) {
                                            ifRange = kotlin.text.StringsKt.trim(kotlin.text.StringsKt.substringAfter(header, ':', header)).toString();
                                        }
                                    }
                                    ExternalPlaybackRelay externalPlaybackRelay2 = ExternalPlaybackRelay.INSTANCE;
                                    // The request target must map to a known session. Otherwise
                                    // the client gets a 403, and the event count and activity
                                    // stamp are left untouched.
                                    StreamSession session = externalPlaybackRelay2.findSession((String) parts.get(1));
                                    if (session == null) {
                                        externalPlaybackRelay2.log("Запрос отклонён: локальный адрес не распознан");
                                        OutputStream outputStream2 = socket.getOutputStream();
                                        externalPlaybackRelay2.sendError(outputStream2, 403);
                                        break request;
                                    }
                                    // The count is updated under the relay instance lock, the same
                                    // lock that guards the session update in the inner finally.
                                    synchronized (externalPlaybackRelay2) {
                                        ExternalPlaybackRelay.eventCount++;
                                    }
                                    externalPlaybackRelay2.log("Плеер обратился за " + (ExternalPlaybackRelay.isManifest((String) parts.get(1)) ? "манифестом" : "сегментом"));
                                    // Marks the relay as used and stamps the request time before
                                    // waiting for a download slot.
                                    ExternalPlaybackRelay.released = true;
                                    ExternalPlaybackRelay.lastActivityMs = SystemClock.elapsedRealtime();
                                    Semaphore downloadSlots = ExternalPlaybackRelay.downloadSlots;
                                    // Waits up to 30 seconds for a download slot and writes a 503
                                    // with an empty text body on timeout. Once acquired, the slot
                                    // is released in the finally however serving ends.
                                    if (!downloadSlots.tryAcquire(30L, TimeUnit.SECONDS)) {
                                        OutputStream outputStream3 = socket.getOutputStream();
                                        ExternalPlaybackRelay.writeResponse(outputStream3, 503, "text/plain", 0L, null, null);
                                        break request;
                                    }
                                    try {
                                        // The inner finally decrements session.attempts and
                                        // refreshes its timestamp under the relay lock, even when
                                        // resolving or serving throws.
                                        ExternalPlaybackRelay.beginRequest(session);
                                        PlaybackTarget playbackTarget = externalPlaybackRelay2.resolveTarget(session);
                                        try {
                                            ThreadLocal currentRequest = ExternalPlaybackRelay.currentRequest;
                                            // The session is exposed to code running on this
                                            // thread through a ThreadLocal. It is removed in the
                                            // finally because executor threads are reused for
                                            // later requests.
                                            currentRequest.set(session);
                                            // The query is dropped before the last path segment is
                                            // checked. A segment starting with root. is served
                                            // from the session source's uri, and anything else
                                            // goes through resolvePath. For example,
                                            // /s/root.m3u8?x=1 gives root.m3u8 and uses the source
                                            // uri; a null source throws and leads to a 502.
                                            String pathWithoutQuery = kotlin.text.StringsKt.substringBefore$default((String) parts.get(1), '?', null, 2, null);
                                            String path;
                                            if (kotlin.text.StringsKt.startsWith(kotlin.text.StringsKt.substringAfterLast(pathWithoutQuery, '/', pathWithoutQuery), "root.", false)) {
                                                ExternalPlaybackSource source = session.source;
                                                if (source == null) {
                                                    throw new IllegalStateException("Required value was null.");
                                                }
                                                path = source.uri.toString();
                                            } else {
                                                path = ExternalPlaybackRelay.resolvePath((String) parts.get(1));
                                            }
                                            // A null path from resolvePath gets a 403. Otherwise
                                            // serve writes the response using the method, the
                                            // original target, and the Range and If-Range values
                                            // collected above.
                                            if (path == null) {
                                                OutputStream outputStream4 = socket.getOutputStream();
                                                externalPlaybackRelay2.sendError(outputStream4, 403);
                                            } else {
                                                OutputStream outputStream5 = socket.getOutputStream();
                                                externalPlaybackRelay2.serve(outputStream5, (String) parts.get(0), path, (String) parts.get(1), range, ifRange, playbackTarget);
                                            }
                                        } finally {
                                            ExternalPlaybackRelay.currentRequest.remove();
                                            synchronized (externalPlaybackRelay2) {
                                                session.attempts--;
                                                session.timestamp = SystemClock.elapsedRealtime();
                                            }
                                        }
                                    } finally {
                                        downloadSlots.release();
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing or serving logs its class name
                                    // and attempts a 502. If writing that response also fails, the
                                    // failure goes to wrapFailure, and the socket is still closed
                                    // afterwards.
                                    ExternalPlaybackRelay externalPlaybackRelay3 = ExternalPlaybackRelay.INSTANCE;
                                    externalPlaybackRelay3.log("Ошибка запроса: " + e.getClass().getSimpleName());
                                    try {
                                        OutputStream outputStream6 = socket.getOutputStream();
                                        externalPlaybackRelay3.sendError(outputStream6, 502);
                                    } catch (Throwable th) {
                                        AppHelpers.wrapFailure(th);
                                    }
                                }
                            }
                        } catch (Throwable th) {
                            // A throwable escaping the block closes the socket with that error,
                            // keeping any close failure as suppressed, and is then rethrown.
                            kotlin.io.CloseableKt.closeFinally(socket, th);
                            throw th;
                        }
                        socket.close();
                    } finally {
                        // The socket is removed from connections on every path, including after an
                        // error.
                        keySetView.remove(socket);
                    }
                    return;
                }
                case 15: {
                    int defaultResultCode = ExternalPlaybackResultActivity.DEFAULT_RESULT_CODE;
                    ExternalPlaybackResultActivity externalPlaybackResultActivity = (ExternalPlaybackResultActivity) obj;
                    // Finishes the result activity unless it has already been destroyed.
                    if (!externalPlaybackResultActivity.isDestroyed()) {
                        externalPlaybackResultActivity.finish();
                        return;
                    }
                    return;
                }
                case 16:
                    ((MirrorFetch) obj).fetch();
                    return;
                case 17:
                    ((PlaybackHostController) obj).recreateAudioIfNeeded();
                    return;
                case 19: {
                    TrackerClient trackerClient = (TrackerClient) obj;
                    // reconnectScheduled is cleared even when the client is closed. connect is
                    // called only while closed is false.
                    trackerClient.reconnectScheduled.set(false);
                    if (!trackerClient.closed) {
                        trackerClient.connect();
                        return;
                    }
                    return;
                }
                case 20: {
                    // Releases the video output. When a surface exists, each listener's renderer
                    // is first given a null video output. The texture and surface are then
                    // released and both fields cleared, so running this again finds nulls and does
                    // nothing more.
                    VideoSurfaceHolder videoSurfaceHolder = (VideoSurfaceHolder) obj;
                    Surface surface = videoSurfaceHolder.surface;
                    if (surface != null) {
                        for (SurfaceListener surfaceListener : (CopyOnWriteArrayList<SurfaceListener>) videoSurfaceHolder.listeners) {
                            surfaceListener.renderer.setVideoOutput(null);
                        }
                    }
                    SurfaceTexture surfaceTexture = videoSurfaceHolder.surfaceTexture;
                    if (surfaceTexture != null) {
                        surfaceTexture.release();
                    }
                    if (surface != null) {
                        surface.release();
                    }
                    videoSurfaceHolder.surfaceTexture = null;
                    videoSurfaceHolder.surface = null;
                    return;
                }
                case 21: {
                    int defaultIndex = TorrentSearchActivity.DEFAULT_INDEX;
                    // Focuses the dialog's list and selects the first row when nothing is selected
                    // and the list is not empty. A dialog without a list is left alone.
                    ListView listView = ((AlertDialog) obj).getListView();
                    if (listView != null) {
                        listView.requestFocus();
                        if (listView.getSelectedItemPosition() < 0 && listView.getCount() > 0) {
                            listView.setSelection(0);
                            return;
                        }
                        return;
                    }
                    return;
                }
                case 22: {
                    // Cancels the coroutine job without a cause. A null target is accepted and
                    // ignored.
                    kotlinx.coroutines.Job job = (kotlinx.coroutines.Job) obj;
                    if (job != null) {
                        job.cancel((java.util.concurrent.CancellationException) null);
                        return;
                    }
                    return;
                }
                case 23: {
                    // pending is cleared first. Then the holder animates to its stored state when
                    // the sheet's state handler exists and reports it can handle it. Otherwise the
                    // state goes straight to the behaviour, but only under the h == 2 check; any
                    // other case does nothing.
                    BottomSheetHolder bottomSheetHolder = (BottomSheetHolder) obj;
                    bottomSheetHolder.pending = false;
                    SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) bottomSheetHolder.sheet;
                    SheetStateHandler sheetStateHandler = sideSheetBehavior.i;
                    if (sheetStateHandler != null && sheetStateHandler.canHandle()) {
                        bottomSheetHolder.animateTo(bottomSheetHolder.state);
                        return;
                    } else {
                        if (sideSheetBehavior.h == 2) {
                            sideSheetBehavior.r(bottomSheetHolder.state);
                            return;
                        }
                        return;
                    }
                }
                case 24:
                    // Runs the emoji font load above on the thread that runs this job.
                    loadEmojiTypeface();
                    return;
                case 25:
                    ((SearchFieldController) obj).setExpanded(true);
                    return;
                case 26: {
                    // The current popup state is passed to onPopupChanged before being stored, so
                    // during the callback the popupShowing field still holds the previous value.
                    ActionBarController actionBarController = (ActionBarController) obj;
                    boolean popupShowing = actionBarController.searchView.isPopupShowing();
                    actionBarController.onPopupChanged(popupShowing);
                    actionBarController.popupShowing = popupShowing;
                    return;
                }
                case 27:
                    ((TextInputLayout) obj).l_2.requestLayout();
                    return;
                case 28: {
                    // ON_PAUSE is dispatched when j is zero, and ON_STOP when i is zero and k is
                    // set. Because the first branch sets k, both events can fire in that order in
                    // a single run, and l is set after ON_STOP.
                    androidx.lifecycle.H_2 owner = (androidx.lifecycle.H_2) obj;
                    if (owner.j == 0) {
                        owner.k = true;
                        owner.n.d(androidx.lifecycle.m_2.ON_PAUSE);
                    }
                    if (owner.i == 0 && owner.k) {
                        owner.n.d(androidx.lifecycle.m_2.ON_STOP);
                        owner.l = true;
                        return;
                    }
                    return;
                }
                // Kind 18, every kind above 28 and every negative kind end up here.
                default:
                    ((androidx.media3.exoplayer.video.f_2) obj).i.c();
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally, so the throw keyword here only completes the
            // statement. The original throwable, checked or not, reaches the caller of run.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked ones included, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the same throwable object is thrown without any
        // check or wrapping.
        throw (T) thrown;
    }
}
