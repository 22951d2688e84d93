/*
 * Packs many small one-argument functions into one class, and caseIndex picks which body invoke
 * runs. The bodies extract regex match text, collect segment-template matches from a block, return
 * a throwable's cause, flip or set boolean fields of PlayerGlobalPreferences through copy, and
 * check API and HTTP responses. Others trim and test text, summarize an exception on one line,
 * name a renderer's class and format a byte. Each body only reads its argument and caseIndex and
 * returns a fresh value. Any throwable, checked ones included, passes through invoke unchanged.
 */
package app.playback;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

import app.api.AppApiResponse;

public final class ResultMapper implements kotlin.jvm.functions.Function1 {
    /**
     * Selects the case run by invoke; any index without its own case reaches the byte-formatting
     * default.
     */
    public final int caseIndex;

    public ResultMapper(int i) {
        this.caseIndex = i;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (this.caseIndex) {
                // Cases 0, 2, 3 and 22 each return the whole matched text of a regex match.
                case 0: {
                    kotlin.text.MatchResult match = (kotlin.text.MatchResult) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(match, "");
                    return match.getValue();
                }
                case 1: {
                    String block = (String) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(block, "block");
                    // Lazily finds every match of MpdParser.SEGMENT_TEMPLATE_PATTERN from the
                    // start of block and maps each one through case 3 to its text. Matching only
                    // happens as the returned sequence is consumed.
                    return kotlin.sequences.SequencesKt.map(MpdParser.SEGMENT_TEMPLATE_PATTERN.findAll(block, 0), new ResultMapper(3));
                }
                case 2: {
                    kotlin.text.MatchResult match = (kotlin.text.MatchResult) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(match, "");
                    return match.getValue();
                }
                case 3: {
                    kotlin.text.MatchResult match = (kotlin.text.MatchResult) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(match, "");
                    return match.getValue();
                }
                case 4: {
                    // Cases 4 and 23 to 26 return the throwable's cause, which is null when none
                    // was set.
                    Throwable error = (Throwable) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "");
                    return error.getCause();
                }
                case 5: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    // Cases 5 to 15 each pass the negation of one boolean field of the old
                    // preferences to copy. The argument position and the trailing number change
                    // from case to case, so each case toggles a different field.
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, !playbackSettings.afrEnabled, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134216703);
                }
                case 6: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, !playbackSettings.autoEpisodeSwitchEnabled, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217723);
                }
                case 7: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, !playbackSettings.hdrEnabled, false, null, null, null, null, 0.0f, false, false, null, 134086655);
                }
                case 8: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, !playbackSettings.debugStatsEnabled, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217719);
                }
                case 9: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, !playbackSettings.legacy4KEnabled, false, false, null, null, null, null, 0.0f, false, false, null, 134152191);
                }
                case 10: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, !playbackSettings.mobileRememberGestureValuesEnabled, null, null, null, null, 0.0f, false, false, null, 133955583);
                }
                case 11: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, !playbackSettings.mobileVp9LibvpxOnly, false, false, false, null, null, null, null, 0.0f, false, false, null, 134184959);
                }
                case 12: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, !playbackSettings.mobileGesturesEnabled, false, null, 117440511);
                }
                case 13: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, !playbackSettings.mobileUnderCameraEnabled, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134213631);
                }
                case 14: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, !playbackSettings.tvVp9LibvpxOnly, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134209535);
                }
                case 15: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    return PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, !playbackSettings.bluetoothHeadsetGesturesEnabled, null, 100663295);
                }
                case 16: {
                    PlayerGlobalPreferences playbackSettings = (PlayerGlobalPreferences) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playbackSettings, "old");
                    // Picks one of four copy calls by testing screenClockEnabled, then
                    // tvScreenClockPanelOnly, then screenClockWithoutBackground. Clock off passes
                    // the fifth boolean true; panel-only passes all false; no background flag
                    // passes the fifth and sixth true; otherwise the fifth and seventh are true.
                    // All four use the same trailing number, so the same argument positions apply
                    // each time.
                    return !playbackSettings.screenClockEnabled ? PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, true, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615) : playbackSettings.tvScreenClockPanelOnly ? PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, false, false, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615) : !playbackSettings.screenClockWithoutBackground ? PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, true, true, false, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615) : PlayerGlobalPreferences.copy(playbackSettings, 0L, 0L, false, false, true, false, true, 0, 0, null, false, null, false, false, 0, false, false, false, false, null, null, null, null, 0.0f, false, false, null, 134217615);
                }
                case 17: {
                    AppApiResponse appApiResponse = (AppApiResponse) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appApiResponse, "response");
                    boolean valid;
                    // Valid only when the response is ok, its body is not blank and the body
                    // parses as a JSONObject. A parse error is caught and wrapped as a Result
                    // failure, which then reads as invalid.
                    if (appApiResponse.ok) {
                        String body = appApiResponse.body;
                        if (!kotlin.text.StringsKt.isBlank(body)) {
                            Object parsed;
                            try {
                                parsed = new JSONObject(body);
                            } catch (Throwable th) {
                                parsed = kotlin.ResultKt.createFailure(th);
                            }
                            if (!(parsed instanceof kotlin.Result.Failure)) {
                                valid = true;
                                return Boolean.valueOf(valid);
                            }
                        }
                    }
                    valid = false;
                    return Boolean.valueOf(valid);
                }
                case 18: {
                    AppApiResponse appApiResponse = (AppApiResponse) obj;
                    boolean valid = false;
                    if (appApiResponse.ok) {
                        String body = appApiResponse.body;
                        if (!kotlin.text.StringsKt.isBlank(body)) {
                            Object parsed;
                            try {
                                parsed = new JSONObject(body);
                            } catch (Throwable th) {
                                parsed = kotlin.ResultKt.createFailure(th);
                            }
                            if (!(parsed instanceof kotlin.Result.Failure)) {
                                valid = true;
                            }
                        } else {
                            // Unlike case 17, an ok response with a blank body counts as valid
                            // here. So ok with an empty body gives true in this case and false in
                            // case 17, and a non-ok response is false in both.
                            valid = true;
                        }
                    }
                    return Boolean.valueOf(valid);
                }
                case 19: {
                    String text = (String) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "");
                    return kotlin.text.StringsKt.trim((CharSequence) text).toString();
                }
                case 20: {
                    String text = (String) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "");
                    return Boolean.valueOf(!kotlin.text.StringsKt.isBlank(text));
                }
                case 21: {
                    okhttp3.Response httpResponse = (okhttp3.Response) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(httpResponse, "response");
                    boolean hasData = false;
                    // True only for a successful (2xx) response with a body from which at least
                    // one byte is read. An empty body hits end of stream on the first read and
                    // gives false; a 20000-byte body can be read as 16384 bytes and then 3616
                    // bytes before end of stream.
                    if (httpResponse.isSuccessful()) {
                        okhttp3.ResponseBody body = httpResponse.body();
                        if (body != null) {
                            InputStream stream = body.byteStream();
                            byte[] buffer = new byte[16384];
                            int total;
                            int read;
                            // Reads at most 512 KiB in 16 KiB chunks, stopping at end of stream.
                            for (total = 0; total < 524288; total += read) {
                                // Math.min keeps the last request from going past the 524288-byte
                                // cap, so total never exceeds it.
                                read = stream.read(buffer, 0, Math.min(16384, 524288 - total));
                                if (read < 0) {
                                    break;
                                }
                            }
                            if (total > 0) {
                                hasData = true;
                            }
                        }
                    }
                    return Boolean.valueOf(hasData);
                }
                case 22: {
                    kotlin.text.MatchResult match = (kotlin.text.MatchResult) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(match, "");
                    return match.getValue();
                }
                case 23: {
                    Throwable error = (Throwable) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "");
                    return error.getCause();
                }
                case 24: {
                    Throwable error = (Throwable) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "");
                    return error.getCause();
                }
                case 25: {
                    Throwable error = (Throwable) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "");
                    return error.getCause();
                }
                case 26: {
                    Throwable error = (Throwable) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(error, "");
                    return error.getCause();
                }
                case 27: {
                    Throwable cause = (Throwable) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cause, "cause");
                    StringBuilder sb = new StringBuilder();
                    // Builds the exception's simple class name, then adds ": " and its message
                    // when the message is present and not blank. Newlines become spaces and the
                    // message is cut to 240 characters. For example, IOException with message
                    // "timeout\nreading" gives "IOException: timeout reading".
                    sb.append(cause.getClass().getSimpleName());
                    String message = cause.getMessage();
                    if (message != null) {
                        String singleLine = kotlin.text.StringsKt.replace(message, '\n', ' ', false);
                        if (kotlin.text.StringsKt.isBlank(singleLine)) {
                            singleLine = null;
                        }
                        if (singleLine != null) {
                            sb.append(": ");
                            sb.append(kotlin.text.StringsKt.take(singleLine, 240));
                        }
                    }
                    return sb.toString();
                }
                case 28: {
                    androidx.media3.exoplayer.Renderer instance = (androidx.media3.exoplayer.Renderer) obj;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(instance, "");
                    // Returns the fully qualified name of the renderer's runtime class.
                    return instance.getClass().getName();
                }
                default: {
                    Locale locale = Locale.US;
                    // The byte is widened to its unsigned value, so -1 becomes 255, then formatted
                    // with Locale.US so the digits do not depend on the device locale.
                    return String.format(locale, "", Arrays.copyOf(new Object[]{Integer.valueOf(((Byte) obj).byteValue() & 255)}, 1));
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally, and writing throw lets invoke end here without a
            // return value.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as I/O errors) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no ClassCastException occurs and the original
        // throwable is thrown with its own stack trace.
        throw (T) thrown;
    }
}
