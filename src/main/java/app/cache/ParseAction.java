/*
 * Packs many small functions into one Function1, with index choosing which one runs. invoke casts
 * its argument to the type that branch expects, runs the null check where the branch has one, and
 * returns that branch's result. Branches 3 to 11 configure the C4.q_2 they receive and return
 * Unit. Branches 4 and 6 start chains by handing new instances to P4.l.R: 4 leads to 7, then 10,
 * and 6 leads to 8, 9, then 11. The other branches turn values into strings or pull out fields:
 * map entries, timing attempts, exception causes and messages, stack traces, percent-encoded
 * pairs, byte hex codes and match groups. An argument of the wrong type for the index throws
 * ClassCastException.
 */
package app.cache;

import app.api.HedgedAttempt;
import app.api.RegexPatterns;
import app.api.RequestSigning;
import app.media3.ViewUtils;
import app.player.PlayerUtils;
import app.playback.ExternalPlaybackSource;
import app.storage.StorageCursor;
import app.task.HashUtils;
import java.util.Arrays;
import java.util.Map;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ParseAction implements Function1 {
    /**
     * Selects the branch in invoke. Values 0 to 28 have their own case, and any other value,
     * negatives included, falls to the default byte-to-hex branch.
     */
    public final int index;

    public ParseAction(final int value) {
        index = value;
    }

    @Override
    public final Object invoke(final Object value) {
        // Placeholder used by branch 14 for long segments and by branch 16 for the quoted and
        // token regex passes.
        final String REDACTED = "[value]";
        final String EMPTY = "";
        final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
        switch (index) {
            case 0:
                Intrinsics.checkNotNullParameter((AddTorrentBlock) value, "config");
                // The config is checked for null, and then this branch always throws, so it never
                // returns a value.
                throw new R3.d_2(0);
            case 1:
                final StorageCursor storageCursor = (StorageCursor) value;
                Intrinsics.checkNotNullParameter(storageCursor, "it");
                return storageCursor.isEmpty();
            case 2:
                final StorageCursor storageCursor2 = (StorageCursor) value;
                Intrinsics.checkNotNullParameter(storageCursor2, "statement");
                final T3.i_2 intList = new T3.i_2();
                // Adds column 0, narrowed from long to int, on each pass while the cursor's
                // isEmpty call returns true.
                while (storageCursor2.isEmpty()) {
                    intList.add((int) storageCursor2.readLong(0));
                }
                return PlayerUtils.takeIfActive(intList);
            case 3:
                final C4.s_2 group = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(group, "$this$alternativeParsing");
                // Branches 3 and 5 are identical and both pass "z" to the group's b method.
                group.b("z");
                return INSTANCE;
            case 4:
                final C4.q_2 optional = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional, "$this$alternativeParsing");
                // Runs P4.l.R with "Z" and a new index-7 instance, which in turn passes an
                // index-10 instance to P4.l.R, so 4, 7 and 10 run as one chain.
                P4.l.R(optional, "Z", new ParseAction(7));
                return INSTANCE;
            case 5:
                final C4.s_2 group2 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(group2, "$this$alternativeParsing");
                group2.b("z");
                return INSTANCE;
            case 6:
                final C4.q_2 optional4 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional4, "$this$alternativeParsing");
                // Same shape as branch 4, but the nested chain is 8, then 9, then 11.
                P4.l.R(optional4, "Z", new ParseAction(8));
                return INSTANCE;
            case 7:
                final C4.q_2 optional5 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional5, "$this$optional");
                C4.q_2.h(optional5);
                // The ':' character is passed between the h and e calls, so the order of these
                // three steps is kept as written.
                P4.l.i(optional5, ':');
                C4.q_2.e(optional5);
                P4.l.R(optional5, "", new ParseAction(10));
                return INSTANCE;
            case 8:
                final C4.q_2 optional6 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional6, "$this$optional");
                C4.q_2.h(optional6);
                P4.l.R(optional6, "", new ParseAction(9));
                return INSTANCE;
            case 9:
                final C4.q_2 optional7 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional7, "$this$optional");
                C4.q_2.e(optional7);
                P4.l.R(optional7, "", new ParseAction(11));
                return INSTANCE;
            case 10:
                final C4.q_2 optional8 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional8, "$this$optional");
                P4.l.i(optional8, ':');
                C4.q_2.i(optional8);
                return INSTANCE;
            case 11:
                final C4.q_2 optional9 = (C4.q_2) value;
                Intrinsics.checkNotNullParameter(optional9, "$this$optional");
                C4.q_2.i(optional9);
                return INSTANCE;
            case 12:
                final Map.Entry entry = (Map.Entry) value;
                Intrinsics.checkNotNullParameter(entry, "it");
                final Object key = entry.getKey();
                final Object value2 = entry.getValue();
                // Builds "key=value" from the entry; a null key or value shows as the text "null",
                // for example key a with a null value gives "a=null".
                final String concat = key + "=" + value2;
                return concat;
            case 13:
                final HedgedAttempt hedgedAttempt = (HedgedAttempt) value;
                Intrinsics.checkNotNullParameter(hedgedAttempt, "attempt");
                // The builder holds the attempt's base URL followed by ':', and HashUtils.q
                // receives it together with elapsedMs and the "ms" suffix.
                final StringBuilder append = new StringBuilder().append(hedgedAttempt.apiBaseUrl).append(":");
                return HashUtils.q(append, hedgedAttempt.elapsedMs, "ms");
            case 14:
                final String s = (String) value;
                Intrinsics.checkNotNullParameter(s, "segment");
                // Keeps segments up to 32 characters. A 33-character segment comes back as
                // "[value]" instead.
                final String s2 = (s.length() <= 32) ? s : REDACTED;
                return s2;
            case 15:
                final Throwable t = (Throwable) value;
                Intrinsics.checkNotNullParameter(t, "it");
                final Throwable cause = t.getCause();
                // Branches 15, 17 and 26 return the direct cause, which is null when the throwable
                // has none.
                return cause;
            case 16:
                final Throwable t2 = (Throwable) value;
                Intrinsics.checkNotNullParameter(t2, "it");
                final String simpleName = t2.getClass().getSimpleName();
                final String message = t2.getMessage();
                // A throwable with no message is processed as the empty string, so the result
                // still starts with the class name and ": ".
                final String s3 = (message != null) ? message : EMPTY;
                final kotlinx.coroutines.CoroutineScope scope = RegexPatterns.scope;
                // The message passes through q4.k.f1 with 2048, then four RegexPatterns
                // replacement passes, then two u0 calls with '\n' and '\r' each paired with a
                // space, and last q4.k.f1 with 240. The cause's class simple name and ": " are put
                // in front of the outcome.
                final String truncated = q4.k.f1(2048, s3);
                final String withoutUrls = RegexPatterns.urlRegex.g(truncated, "[url]");
                final String withoutCredentials = RegexPatterns.secretRegex.g(withoutUrls, "[credential]");
                final String withoutQuoted = RegexPatterns.quotedRegex.g(withoutCredentials, REDACTED);
                final String withoutTokens = RegexPatterns.tokenRegex.g(withoutQuoted, REDACTED);
                final String withoutNewlines = q4.s_2.u0(withoutTokens, '\n', ' ');
                final String singleLine = q4.s_2.u0(withoutNewlines, '\r', ' ');
                final String shortened = q4.k.f1(240, singleLine);
                final String concatThree = ViewUtils.concatThree(simpleName, ": ", shortened);
                return concatThree;
            case 17:
                final Throwable t3 = (Throwable) value;
                Intrinsics.checkNotNullParameter(t3, "it");
                final Throwable cause2 = t3.getCause();
                return cause2;
            case 18:
                final Throwable t4 = (Throwable) value;
                Intrinsics.checkNotNullParameter(t4, "cause");
                final StackTraceElement[] stackTrace = t4.getStackTrace();
                Intrinsics.checkNotNullExpressionValue(stackTrace, "getStackTrace(...)");
                // The stack trace is passed to S3.j_2.y0 with 4, and the outcome goes to S3.m_2.Y0
                // with " | " as separator. Each element is rendered by a new index-19 instance,
                // which returns StackTraceElement.toString.
                return S3.m_2.Y0(S3.j_2.y0(4, stackTrace), " | ", null, null, new ParseAction(19), 30);
            case 19:
                final String string = ((StackTraceElement) value).toString();
                Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
                return string;
            case 20:
                final kotlin.Pair pair2 = (kotlin.Pair) value;
                Intrinsics.checkNotNullParameter(pair2, "<destruct>");
                final String s4 = (String) pair2.getFirst();
                final String j = (String) pair2.getSecond();
                // Percent-encodes both sides of the pair before joining them with "=", so an "="
                // or "&" inside a name or value cannot be read as a separator. Branch 22 does the
                // same.
                final String str = ViewUtils.concatThree(RequestSigning.percentEncode(s4), "=", RequestSigning.percentEncode(j));
                return str;
            case 21:
                final Object[] args = new Object[1];
                final Byte b = (Byte) value;
                args[0] = b;
                b.byteValue();
                // For a Byte argument, "%02x" prints negative values as unsigned, so (byte) -1
                // gives "ff" and 10 gives "0a"; the default branch behaves the same way.
                return String.format("%02x", Arrays.copyOf(args, 1));
            case 22:
                final kotlin.Pair pair3 = (kotlin.Pair) value;
                Intrinsics.checkNotNullParameter(pair3, "<destruct>");
                final String component1 = (String) pair3.getFirst();
                final String component2 = (String) pair3.getSecond();
                final String component3 = ViewUtils.concatThree(RequestSigning.percentEncode(component1), "=", RequestSigning.percentEncode(component2));
                return component3;
            case 23:
                // Masks with 0xFF into an Integer before formatting, which gives the same two
                // digits as branch 21; for example -1 becomes 255, which prints as "ff".
                final Object[] args2 = new Object[]{Integer.valueOf(((Byte) value).byteValue() & 0xFF)};
                return String.format("%02x", Arrays.copyOf(args2, 1));
            case 24:
                final G4.l failure = (G4.l) value;
                Intrinsics.checkNotNullParameter(failure, "it");
                // Produces text of the form position N: 'text', taking N from failure.a and the
                // quoted text from failure.b.b().
                final StringBuilder append2 = new StringBuilder().append("position ").append(failure.a).append(": '");
                final Object text = failure.b.b();
                final String concat3 = append2.append((String) text).append("'").toString();
                return concat3;
            case 25:
                final ExternalPlaybackSource externalPlaybackSource = (ExternalPlaybackSource) value;
                Intrinsics.checkNotNullParameter(externalPlaybackSource, "it");
                final String tier = externalPlaybackSource.tier;
                return tier;
            case 26:
                final Throwable t5 = (Throwable) value;
                Intrinsics.checkNotNullParameter(t5, "it");
                final Throwable cause3 = t5.getCause();
                return cause3;
            case 27:
                final ExternalPlaybackSource externalPlaybackSource2 = (ExternalPlaybackSource) value;
                // Unlike branch 25, there is no Kotlin null check here, so a null argument fails
                // on the field read instead.
                final String tier2 = externalPlaybackSource2.tier;
                return tier2;
            case 28:
                final q4.g match = (q4.g) value;
                Intrinsics.checkNotNullParameter(match, "it");
                // Takes items 1 and 2 of the list returned by match.a() and wraps them, joined
                // with nothing between them, in angle brackets.
                final Object get = ((S3.C_2) match.a()).get(1);
                final Object get2 = ((S3.C_2) match.a()).get(2);
                final String concat4 = "<" + get + get2 + ">";
                return concat4;
            default:
                final Object[] args3 = new Object[1];
                final Byte b4 = (Byte) value;
                args3[0] = b4;
                b4.byteValue();
                return String.format("%02x", Arrays.copyOf(args3, 1));
        }
    }

    /**
     * The fragment is ignored and index is fixed at 0, so invoke on an instance made this way
     * always throws in branch 0.
     */
    public ParseAction(BrowseFragment browseFragment) {
        this.index = 0;
    }
}
