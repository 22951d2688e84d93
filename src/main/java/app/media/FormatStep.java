/*
 * A single Function1 that picks one of eighteen small transforms by the id fixed at construction,
 * so each instance acts as one lambda. The transforms trim or test strings, render map entries as
 * text, and pull display fields out of download states, failures, download items and actor
 * records. An id outside 0 to 17 is accepted by the constructor but throws on every invoke.
 */
package app.media;

import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.catalog2.NativeDetailsActor;
import app.task.HashUtils;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.Map;

public final class FormatStep implements kotlin.jvm.functions.Function1 {
    public final int id;

    public FormatStep(int i) { this.id = i; }

    @Override
    public final Object invoke(Object obj) {
        // Each branch casts the argument to the type it expects and then rejects null. An argument
        // of the wrong type throws ClassCastException before the null check runs.
        switch (this.id) {
            case 0: String prefixed = (String) obj;
                Intrinsics.checkNotNullParameter(prefixed, "");
        // Case-sensitive prefix test against a fixed literal, returned boxed as a Boolean.
        return Boolean.valueOf(kotlin.text.StringsKt.startsWith(prefixed, "", false));
            case 1: String raw = (String) obj;
                Intrinsics.checkNotNullParameter(raw, "");
        return kotlin.text.StringsKt.trim((CharSequence) raw).toString();
            // Cases 2 and 3 both render an entry as key=value with no spaces. Case 6 below uses a
            // colon and a space instead.
            case 2: Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "");
        return entry.getKey() + "=" + entry.getValue();
            case 3: Map.Entry entry2 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry2, "");
        return entry2.getKey() + "=" + entry2.getValue();
            case 4: String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "");
        return str;
            case 5: kotlin.text.MatchResult match = (kotlin.text.MatchResult) obj;
                Intrinsics.checkNotNullParameter(match, "");
        return match.getValue();
            case 6: Map.Entry entry3 = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry3, "");
        return entry3.getKey() + ": " + entry3.getValue();
            case 7: String entryText = (String) obj;
                Intrinsics.checkNotNullParameter(entryText, "");
        return entryText;
            case 8: String metadata = (String) obj;
                Intrinsics.checkNotNullParameter(metadata, "");
        return metadata;
            // Case 9 yields the state's key. Case 10 yields a line that starts with a newline; for
            // example, fileName a.ts with status done gives a newline followed by "a.ts: done".
            case 9: DownloadState ctx1 = (DownloadState) obj;
                Intrinsics.checkNotNullParameter(ctx1, "");
        return ctx1.key;
            case 10: DownloadState ctx2 = (DownloadState) obj;
                Intrinsics.checkNotNullParameter(ctx2, "");
        return "\n" + ctx2.fileName + ": " + ctx2.status;
            case 11: DownloadFailure failure = (DownloadFailure) obj;
                Intrinsics.checkNotNullParameter(failure, "");
        return failure.title + ": " + failure.reason;
            case 12: Throwable download_task_handle_event = (Throwable) obj;
                Intrinsics.checkNotNullParameter(download_task_handle_event, "");
        // Returns null when the throwable has no cause.
        return download_task_handle_event.getCause();
            case 13: DownloadItem metadata2 = (DownloadItem) obj;
                Intrinsics.checkNotNullParameter(metadata2, "");
        DownloadMetadata metadata3 = metadata2.metadata;
        // An item without metadata yields null instead of a title.
        if (metadata3 != null) {
            return metadata3.title;
        }
        return null;
            case 14: NativeDetailsActor context = (NativeDetailsActor) obj;
                Intrinsics.checkNotNullParameter(context, "actor");
        long personId = context.personId;
        // A positive person id is formatted through HashUtils. A zero or negative id falls back to
        // the lowercased name; for example, name "ABC" gives "name:abc".
        if (personId > 0L) {
            return HashUtils.formatId(personId, "");
        }
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        String lowerName = context.name.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
        return "name:".concat(lowerName);
            case 15: NativeDetailsActor target = (NativeDetailsActor) obj;
                Intrinsics.checkNotNullParameter(target, "");
        // The avatar is used unless it is blank; otherwise the photo is returned, whatever it
        // holds.
        return kotlin.text.StringsKt.isBlank(target.avatar) ? target.photo : target.avatar;
            case 16: String status = (String) obj;
                Intrinsics.checkNotNullParameter(status, "");
        return kotlin.text.StringsKt.trim((CharSequence) status).toString();
            case 17: String source = (String) obj;
                Intrinsics.checkNotNullParameter(source, "");
        // True for any string containing at least one non-whitespace character.
        return Boolean.valueOf(!kotlin.text.StringsKt.isBlank(source));
            default: throw new IllegalArgumentException("kind " + this.id);
        }
    }
}
