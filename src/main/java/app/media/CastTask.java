/*
 * Runs one of three jobs on a WebCastService, chosen by the action code given at construction.
 * Action 0 cancels any pending report future, sends a progress report with code 3 and then
 * releases the service's resources. Action 1 applies at most one viewer choice queued by the
 * service's WebCastServer and acknowledges it back to that server. It then turns the server's
 * latest playback report into a resume position, progress, a status message and, at the end of a
 * video, an optional start of the next episode. Any other action stops the service unless it is
 * already destroyed.
 */
package app.media;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.media3.ViewUtils;
import app.api.HttpRequestBuilder;

import io.lift.app.cast.WebCastService;

import java.util.concurrent.Future;

/**
 * Keeps no state besides its two final fields, so each run reads the service's shared static and
 * instance state afresh.
 */
public final class CastTask implements Runnable {

    public final int action;
    public final WebCastService service;

    public CastTask(WebCastService webCastService, int i) {
        this.action = i;
        this.service = webCastService;
    }

    @Override
    public final void run() {
        WebCastServer webCastServer;
        switch (this.action) {
            case 0: {
                final WebCastService webCastService = this.service;
                final Future f = webCastService.reportFuture;
                if (f != null) {
                    // Passing false lets a report that is already running finish instead of
                    // interrupting it.
                    f.cancel(false);
                }
                // Clearing the field after cancelling leaves no stale future for later code to
                // cancel again.
                webCastService.reportFuture = null;
                try {
                    ProgressReporter.reportProgress(webCastService.getController(), 3);
                } finally {
                    // The finally block releases resources even when reportProgress throws; the
                    // exception still propagates after cleanup.
                    webCastService.releaseResources();
                }
                break;
            }
            case 1: {
                final WebCastService webCastService2 = this.service;
                // Nothing happens unless casting is on, the service is not destroyed and a
                // receiver exists; the assignment inside the condition captures that receiver for
                // the rest of the case.
                if (!WebCastService.casting || webCastService2.destroyed || (webCastServer = webCastService2.receiver) == null) {
                    break;
                }
                // Publishes the support JSON the client last sent, which stays "{}" until a client
                // reporting the current version sends a valid one.
                WebCastService.statusJson = webCastServer.support;
                // poll returns null on an empty queue and takes at most one choice per run, so
                // further queued choices wait for later runs.
                final Choice choice = (Choice)webCastServer.choiceQueue.poll();
                if (choice != null) {
                    Object result;
                    try {
                        // A choice carries the version the client reported; a choice sent without
                        // one is stored as -1, so it is rejected here, as versions start at 0 and
                        // only count up.
                        if (choice.version != webCastServer.playback.version) {
                            throw new IllegalArgumentException("\u0412\u0438\u0434\u0435\u043e \u0443\u0436\u0435 \u0438\u0437\u043c\u0435\u043d\u0438\u043b\u043e\u0441\u044c. \u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u0435 \u0432\u044b\u0431\u043e\u0440.");
                        }
                        final Intent intent = WebCastService.lastIntent;
                        if (intent == null) {
                            throw new IllegalStateException("Нет активной сессии");
                        }
                        // A subtitle choice only rewrites the current intent: its value must parse
                        // as an int, or the NumberFormatException becomes the reported error. The
                        // controller then gets a copy of the new intent and a code 3 report. Every
                        // other action goes through resolvePlaybackIntent and startCast.
                        if (choice.action.equals("subtitle")) {
                            WebCastService.lastIntent = webCastService2.getBrowser().selectSubtitle(intent, Integer.parseInt(choice.value), webCastServer);
                            final ProgressReporter controller = webCastService2.getController();
                            final Intent lastIntent2 = WebCastService.lastIntent;
                            controller.intent = new Intent(lastIntent2);
                            ProgressReporter.reportProgress(controller, 3);
                        }
                        else {
                            webCastService2.startCast(webCastService2.getBrowser().resolvePlaybackIntent(intent, choice.action, choice.value, webCastServer.support));
                        }
                        result = kotlin.Unit.INSTANCE;
                    }
                    catch (final Throwable t) {
                        // Success is kotlin Unit and failure a Result.Failure holding the
                        // throwable, so an empty message below means success; a throwable with a
                        // null message also yields an empty string.
                        result = kotlin.ResultKt.createFailure(t);
                    }
                    final Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
                    String message;
                    if (error != null) {
                        message = error.getMessage();
                    }
                    else {
                        message = null;
                    }
                    if (message == null) {
                        message = "";
                    }
                    // Locking the server writes the ack and its error as a pair, since
                    // updateAndGetStatus reads both inside its own synchronized body.
                    synchronized (webCastServer) {
                        webCastServer.choiceAck = choice.id;
                        webCastServer.choiceError = kotlin.text.StringsKt.take(message, 200);
                    }
                }
                if (webCastService2.destroyed) {
                    break;
                }
                // The receiver is checked again after the choice step, which can have called
                // startCast or selectSubtitle; a null receiver ends this run.
                webCastServer = webCastService2.receiver;
                if (webCastServer == null) {
                    break;
                }
                final Report playback = webCastServer.playback;
                if (playback == null) {
                    break;
                }
                final CastSession castSession = webCastService2.castSession;
                // Falls back to 0 when no cast session exists.
                WebCastService.lastReportTime = ((castSession != null) ? castSession.lastReportTime : 0L);
                // at is 0 only for a report the client has not yet replaced, so both a missing and
                // a stale report show the address prompt; for example a report at 50000 ms read at
                // 61000 ms is 11000 ms old and counts as stale.
                if (playback.at == 0L || SystemClock.elapsedRealtime() - playback.at > 10000L) {
                    WebCastService.statusMessage = ViewUtils.appendString("Откройте адрес в браузере ТВ: ", WebCastService.localAddress);
                    break;
                }
                // A paused or playing report at position 0 still saves 0, while waiting or loading
                // at 0 keeps the earlier resume position.
                if (playback.position > 0L || kotlin.collections.CollectionsKt.listOf(new String[] { "playing", "paused" }).contains(playback.state)) {
                    WebCastService.resumePosition = playback.position;
                }
                if (playback.state.equals("playing")) {
                    final HttpRequestBuilder mediaSession = webCastService2.mediaSession;
                    if (mediaSession != null) {
                        mediaSession.onPlaying();
                    }
                }
                // Stores the reported duration in seconds, which updateAndGetStatus sets to 0 when
                // the client sent none or an invalid one.
                WebCastService.lastProgressTime = playback.duration;
                // Only playing, paused and ended reports move the controller's progress; waiting,
                // loading and error leave it as it was.
                if (kotlin.collections.CollectionsKt.listOf(new String[] { "playing", "paused", "ended" }).contains(playback.state)) {
                    webCastService2.getController().updateProgress(playback.position, playback.duration);
                }
                String message;
                // The error state shows the client's own error text and falls back to a fixed
                // message when that text is blank; the default branch covers waiting and any
                // unknown state.
                switch (playback.state) {
                    case "paused":
                        message = "\u041f\u0430\u0443\u0437\u0430 \u00b7 \u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u00ab\u0421\u043c\u043e\u0442\u0440\u0435\u0442\u044c\u00bb \u043d\u0430 \u0422\u0412, \u0435\u0441\u043b\u0438 \u0431\u0440\u0430\u0443\u0437\u0435\u0440 \u0431\u043b\u043e\u043a\u0438\u0440\u0443\u0435\u0442 \u0430\u0432\u0442\u043e\u0437\u0430\u043f\u0443\u0441\u043a";
                        break;
                    case "playing":
                        message = "\u0412\u043e\u0441\u043f\u0440\u043e\u0438\u0437\u0432\u0435\u0434\u0435\u043d\u0438\u0435 \u0432 \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435 \u0422\u0412";
                        break;
                    case "ended":
                        message = "\u0412\u0438\u0434\u0435\u043e \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u043e";
                        break;
                    case "error":
                        message = playback.error;
                        if (kotlin.text.StringsKt.isBlank(message)) {
                            message = "\u041e\u0448\u0438\u0431\u043a\u0430 \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u043d\u043e\u0433\u043e \u043f\u043b\u0435\u0435\u0440\u0430";
                        }
                        break;
                    case "loading":
                        message = "Загрузка видео в браузере ТВ…";
                        break;
                    default:
                        message = "\u041f\u0440\u0438\u0451\u043c\u043d\u0438\u043a \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d";
                        break;
                }
                WebCastService.statusMessage = message;
                // Setting finished before reporting makes each later run that still sees ended
                // skip this block.
                if (playback.state.equals("ended") && !webCastService2.finished) {
                    webCastService2.finished = true;
                    ProgressReporter.reportProgress(webCastService2.getController(), 1);
                    if (!webCastService2.destroyed) {
                        final Intent lastIntent = WebCastService.lastIntent;
                        if (lastIntent != null) {
                            final SharedPreferences sharedPreferences = webCastService2.getApplicationContext().getSharedPreferences("cast_playback", 0);
                            // Auto-advance is off unless the cast_playback preference auto_next
                            // has been set to true.
                            if (sharedPreferences.getBoolean("auto_next", false)) {
                                final String stringExtra = lastIntent.getStringExtra("selected_episode");
                                // Only intents that carry a non-blank selected_episode extra can
                                // advance, so single videos stop at the end.
                                if (stringExtra != null && !kotlin.text.StringsKt.isBlank(stringExtra)) {
                                    try {
                                        String s2;
                                        // Resolves the "next" action with the current receiver's
                                        // support JSON, or "{}" when there is no receiver, and
                                        // sets resume_seconds to 0 so the next episode starts from
                                        // its beginning.
                                        webCastService2.startCast(webCastService2.getBrowser().resolvePlaybackIntent(lastIntent, "next", "", ((webCastServer = webCastService2.receiver) == null || (s2 = webCastServer.support) == null) ? "{}" : s2).putExtra("resume_seconds", 0L));
                                    }
                                    catch (final Exception ex) {
                                        // A failure to advance is shown as a status message unless
                                        // the service was destroyed meanwhile.
                                        if (!webCastService2.destroyed) {
                                            WebCastService.statusMessage = ViewUtils.appendString("Следующая серия: ", ex.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            default: {
                final WebCastService webCastService3 = this.service;
                // An already destroyed service is left alone, so neither releaseResources nor
                // stopSelf runs twice from here.
                if (webCastService3.destroyed) {
                    return;
                }
                webCastService3.releaseResources();
                webCastService3.stopSelf();
                break;
            }
        }
    }
}
