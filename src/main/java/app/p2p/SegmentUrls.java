/*
 * Turns media segment URLs into SegmentKey values and extracts a bounded path from a URL. Both
 * methods accept only http or https URLs that Uri.parse handles, and return null for anything
 * else. parseSegmentKey tries a .ts layout first and, if that yields nothing, a .webm layout,
 * reading level, type and sequence number from the last path segments. extractPath returns the
 * encoded path with its outer slashes removed. Neither method keeps state, and the three regexes
 * are shared constants.
 */
package app.p2p;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import app.lift.util.AppHelpers;
import app.media3.ViewUtils;
import kotlin.text.StringsKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.Result.Failure;
import kotlin.collections.CollectionsKt;

public abstract class SegmentUrls {

    /**
     * Matches a whole file name such as seg-42-v1080.ts or seg-7-a64.5.ts. The groups give the
     * sequence number, a or v, and a level with an optional fraction.
     */
    public static final Regex SEGMENT_PATTERN = new Regex("^seg-(\\d+)-([av])(\\d+(?:\\.\\d+)?)\\.ts$");
    /**
     * Matches a variant directory such as 4.3-2ch-128. The groups are the profile digits, the
     * digits after the dot, and an optional level after a dash; the -<digit>ch part is skipped.
     */
    public static final Regex VARIANT_PATTERN = new Regex("(\\d+)\\.(\\d+)(?:-\\dch)?(?:-(\\d+))?");
    /**
     * Matches text ending in a dot and a number that starts with 1-9 and ends with 0, such as .120
     * or .10, but not .0 or .05.
     */
    public static final Regex SUFFIX_PATTERN = new Regex("(\\.[1-9]\\d*0)$");

    /**
     * Returns null for blank, unparsable, non-http(s) or unrecognised URLs instead of a partial
     * key.
     */
    public static SegmentKey parseSegmentKey(String rawUrl) {
        Intrinsics.checkNotNullParameter(rawUrl, "rawUrl");
        SegmentKey result = null;

        if (!StringsKt.isBlank(rawUrl)) {
            Object parsed;
            // A parse exception is wrapped as a Kotlin Result failure and then treated as no URI.
            try {
                parsed = Uri.parse(rawUrl);
            } catch (Throwable th) {
                parsed = AppHelpers.createFailure(th);
            }

            Uri parsedUri;
            if (parsed instanceof Failure) {
                parsedUri = null;
            } else {
                parsedUri = (Uri) parsed;
            }

            if (parsedUri != null) {
                String scheme = parsedUri.getScheme();
                if (scheme == null) {
                    scheme = "";
                }

                // The scheme comparison ignores case, so HTTPS is accepted; a missing scheme
                // becomes empty and is rejected.
                boolean isHttps = scheme.equalsIgnoreCase("https");
                boolean isHttp;
                if (!isHttps) {
                    isHttp = scheme.equalsIgnoreCase("http");
                } else {
                    isHttp = false;
                }

                if (isHttps || isHttp) {
                    List<String> segments = parsedUri.getPathSegments();
                    Intrinsics.checkNotNullExpressionValue(segments, "getPathSegments(...)");

                    // Empty segments from doubled slashes are dropped, so the indices below count
                    // back from the last real segment.
                    ArrayList<String> nonBlankSegments = new ArrayList<>();
                    for (Object obj : segments) {
                        String segment = (String) obj;
                        Intrinsics.checkNotNull(segment);
                        if (!StringsKt.isBlank(segment)) {
                            nonBlankSegments.add(segment);
                        }
                    }

                    if (!nonBlankSegments.isEmpty()) {
                        int segmentCount = nonBlankSegments.size();

                        // Layout: .../<channel>/<name>.mp4/seg-<n>-<a|v><level>.ts
                        if (segmentCount >= 3) {
                            String last = (String) CollectionsKt.last(nonBlankSegments);
                            MatchResult match = SEGMENT_PATTERN.matchEntire(last);

                            if (match != null) {
                                // toIntOrNull returns null when the digits exceed the Int range,
                                // which rules out this layout.
                                Integer sequenceNumber = StringsKt.toIntOrNull((String) ((java.util.List) match.getGroupValues()).get(1));

                                if (sequenceNumber != null) {
                                    int seq = sequenceNumber.intValue();

                                    String typeStr = (String) ((java.util.List) match.getGroupValues()).get(2);
                                    typeStr = typeStr.toLowerCase(Locale.ROOT);
                                    Intrinsics.checkNotNullExpressionValue(typeStr, "toLowerCase(...)");

                                    String levelStr = (String) ((java.util.List) match.getGroupValues()).get(3);
                                    String levelText = StringsKt.trim(levelStr).toString();
                                    Double parsedLevel = StringsKt.toDoubleOrNull(levelText);

                                    if (parsedLevel != null) {
                                        double level = parsedLevel.doubleValue();

                                        // The segment before the file must end in .mp4, checked
                                        // ignoring case, and the segment before that names the
                                        // channel.
                                        String filename = (String) nonBlankSegments.get(CollectionsKt.getLastIndex(nonBlankSegments) - 1);
                                        boolean endsMp4 = StringsKt.endsWith(filename, ".mp4", true);

                                        if (endsMp4) {
                                            String channelName = (String) nonBlankSegments.get(CollectionsKt.getLastIndex(nonBlankSegments) - 2);
                                            String stem = StringsKt.removeSuffix(filename, ".mp4");

                                            if (!StringsKt.isBlank(channelName) && !StringsKt.isBlank(stem)) {
                                                String typeBucket;
                                                // Only a maps to audio; v maps to main.
                                                if (typeStr.equals("a")) {
                                                    typeBucket = "audio";
                                                } else {
                                                    typeBucket = "main";
                                                }

                                                String channelKey = ViewUtils.joinWith(channelName, "_", stem);
                                                result = new SegmentKey(channelKey, typeBucket, level, levelText, seq);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Fallback layout: .../<variant>/<n>.webm
                        if (result == null) {
                            // Reached when the .ts layout did not match or any of its checks
                            // failed. It needs at least the variant directory and the file.
                            if (nonBlankSegments.size() >= 2) {
                                String last2 = (String) CollectionsKt.last(nonBlankSegments);
                                boolean endsWebm = StringsKt.endsWith(last2, ".webm", true);
                                // init.webm is excluded. Other .webm names must be an integer
                                // before the first dot: 17.webm gives 17, while a.webm gives no
                                // key.
                                boolean isInitWebm = last2.equalsIgnoreCase("init.webm");

                                if (endsWebm && !isInitWebm) {
                                    String extRaw = StringsKt.substringBefore(last2, ".", last2);
                                    Integer sequenceNumber2 = StringsKt.toIntOrNull(extRaw);

                                    if (sequenceNumber2 != null) {
                                        int seq2 = sequenceNumber2.intValue();

                                        String filename = (String) nonBlankSegments.get(CollectionsKt.getLastIndex(nonBlankSegments) - 1);
                                        // Example: .../4.3-2ch-128/17.webm gives profile 4, suffix
                                        // 3 and level 128, while .../1.5/17.webm gives profile 1
                                        // and suffix 5 with no level.
                                        MatchResult match = VARIANT_PATTERN.matchEntire(filename);

                                        if (match != null) {
                                            String codecDigits = (String) ((java.util.List) match.getGroupValues()).get(1);
                                            Integer profileInt = StringsKt.toIntOrNull(codecDigits);

                                            if (profileInt != null) {
                                                int profile = profileInt.intValue();
                                                String suffix = (String) ((java.util.List) match.getGroupValues()).get(2);

                                                // Profiles 4 and 23 are audio; every other profile
                                                // is video.
                                                boolean isAudioProfile = (profile == 4 || profile == 23);
                                                String levelToUse = (String) ((java.util.List) match.getGroupValues()).get(3);

                                                // A missing level or a level of 0 counts as none, so
                                                // the level then comes from the profile digits
                                                // alone.
                                                if (StringsKt.isBlank(levelToUse) || levelToUse.equals("0")) {
                                                    levelToUse = null;
                                                }

                                                String levelStr2 = codecDigits;
                                                // Only audio profiles combine the profile digits and
                                                // level into the level text, and a joined text
                                                // ending like .120 gets a 1 appended to become
                                                // .1201. Video keeps the bare profile digits, so 1.5
                                                // yields level 1.0.
                                                if (isAudioProfile) {
                                                    String candidate = null;
                                                    if (levelToUse != null) {
                                                        candidate = ViewUtils.joinWith(codecDigits, ".", levelToUse);
                                                        if (SUFFIX_PATTERN.containsMatchIn(candidate)) {
                                                            candidate = candidate + "1";
                                                        }
                                                    }
                                                    if (candidate != null) {
                                                        levelStr2 = candidate;
                                                    }
                                                }

                                                String channelName2;
                                                // Profiles of 20 and above get av and lower ones get
                                                // vp; ViewUtils.concat combines this with the suffix
                                                // digits to form the channel.
                                                if (profile >= 20) {
                                                    channelName2 = "av";
                                                } else {
                                                    channelName2 = "vp";
                                                }
                                                channelName2 = ViewUtils.concat(suffix, channelName2);

                                                String typeBucket2;
                                                if (!isAudioProfile) {
                                                    typeBucket2 = "video";
                                                } else {
                                                    typeBucket2 = "audio";
                                                }

                                                // If the level text does not parse as a double, no
                                                // key is produced and null is returned.
                                                Double levelDouble = StringsKt.toDoubleOrNull(levelStr2);

                                                if (levelDouble != null) {
                                                    double level1 = levelDouble.doubleValue();
                                                    result = new SegmentKey(channelName2, typeBucket2, level1, levelStr2, seq2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    public static String extractPath(String url) {
        String result = null;

        if (!StringsKt.isBlank(url)) {
            Object parsed;
            try {
                parsed = Uri.parse(url);
            } catch (Throwable th) {
                parsed = AppHelpers.createFailure(th);
            }

            Uri parsedUri;
            if (parsed instanceof Failure) {
                parsedUri = null;
            } else {
                parsedUri = (Uri) parsed;
            }

            if (parsedUri != null) {
                String scheme = parsedUri.getScheme();
                if (scheme == null) {
                    scheme = "";
                }

                boolean isHttps = scheme.equalsIgnoreCase("https");
                boolean isHttp;
                if (!isHttps) {
                    isHttp = scheme.equalsIgnoreCase("http");
                } else {
                    isHttp = false;
                }

                if (isHttps || isHttp) {
                    List<String> segments = parsedUri.getPathSegments();
                    Intrinsics.checkNotNullExpressionValue(segments, "getPathSegments(...)");

                    // Reject relative path segments
                    if (!segments.isEmpty()) {
                        for (String segment : segments) {
                            if (Intrinsics.areEqual(segment, ".")) {
                                return result;
                            }

                            if (Intrinsics.areEqual(segment, "..")) {
                                return result;
                            }
                        }
                    }

                    String encodedPath = parsedUri.getEncodedPath();
                    if (encodedPath != null) {
                        // Uses the encoded form, so percent escapes stay as written. A path of
                        // only slashes trims to blank and is rejected, as is one over 4096 chars;
                        // TrackerMessageTask applies the same trim and bound to hash paths.
                        String candidate = StringsKt.trim(encodedPath, new char[]{'/'});
                        if (candidate != null && !StringsKt.isBlank(candidate) && candidate.length() <= 4096) {
                            result = candidate;
                        }
                    }
                }
            }
        }
        return result;
    }
}
