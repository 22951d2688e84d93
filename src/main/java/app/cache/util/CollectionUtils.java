package app.cache.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.dash.DashSegmentIndex;
import androidx.media3.exoplayer.dash.manifest.AdaptationSet;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.DashManifestParser;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;
import app.media.DownloadCleanup;
import app.playback.Ac3EncoderFactory;
import app.playback.DolbyServer;
import app.playback.Mp4Writer;
import app.playback.Segment;
import app.playback.Track;
import app.playback.VideoCodec;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import android.view.View;
import android.view.Window;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Button;

import app.download2.DownloadCallbacks;
import app.tvui.TvClickListener;

import app.media.MediaTrack;
import app.media.MovieTrackPair;
import app.media.CastSelection;
import app.nativeui.tv.MainPage;
import app.nativeui.tv.WindowCallbackWrapper;
import app.playback.XmlEntityResolver;
import app.task.HashUtils;
import app.update.AppUpdateDownloadSnapshot;
import app.update.DownloadState;
import app.update.UiMode;

import io.lift.app.AppProxyUpdateService;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kotlin.jvm.internal.Intrinsics;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
/**
 * The app helpers of the R8-merged static bag app.cache.CollectionUtils that the app calls: dialog
 * window wrapping on TV, the proxy APK download record, the TV main page intent, DASH manifest
 * parsing for casting and the rounding helpers. The bag's library copies stay behind with it.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /**
     * Run when a dialog over the mobile player closes: the dialog brought the system bars back,
     * so they are hidden again as the player does when its window regains focus.
     */
    public static void handleDialogDismiss(Activity activity) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            app.lift.util.AppHelpers.hideSystemBars(activity);
        }
    }

    /**
     * With onlyOnTv, the callback is wrapped only when the stored override is UiMode.TV, or when
     * no override matches and the configuration reports a television UI mode. A stored override
     * for another mode wins over the configuration. A string matching no UiMode key counts as no
     * override.
     */
    public static void wrapDialogWindow(Dialog dialog, boolean onlyOnTv) {
        if (onlyOnTv) {
            Context context = dialog.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("lift_ui_mode_prefs", 0);
            Object match = null;
            String override = sharedPreferences.getString("ui_mode_override", null);
            Iterator iterator = UiMode.getEntries().iterator();
            while (true) {
                Iterator modes = iterator;
                if (!modes.hasNext()) {
                    break;
                }
                Object candidate = modes.next();
                if (((UiMode) candidate).identifier.equals(override)) {
                    match = candidate;
                    break;
                }
            }
            UiMode selected = (UiMode) match;
            boolean television = (dialog.getContext().getResources().getConfiguration().uiMode & 0xf) == 4;
            if (selected != UiMode.TV && (selected != null || !television)) {
                return;
            }
        }
        // A dialog without a window or callback is left as it is.
        Window window = dialog.getWindow();
        if (window != null) {
            Window.Callback callback = window.getCallback();
            if (callback != null) {
                View decorView = window.getDecorView();
                Object tag = decorView.getTag(2131362513);
                Boolean wrapped = Boolean.TRUE;
                // Wrap the window callback only once per window
                if (!Intrinsics.areEqual(tag, wrapped)) {
                    decorView.setTag(2131362513, wrapped);
                    window.setCallback(new WindowCallbackWrapper(window, callback));
                }
            }
        }
    }

    public static List singletonList(Object element) {
        List list = Collections.singletonList(element);
        return list;
    }

    /** A new list builder (kotlin's createListBuilder): add to it, then read it with toList. */
    public static List newMutableList() {
        return kotlin.collections.CollectionsKt.createListBuilder();
    }

    /** The read-only list of a builder from newMutableList (kotlin's build). */
    public static List toList(List builder) {
        return kotlin.collections.CollectionsKt.build(builder);
    }

    /**
     * Parses a VOD DASH manifest into one VP9 or AV1 video track and one Opus audio track. The
     * following are refused up front: DOCTYPE or ENTITY text, a root other than MPD,
     * type="dynamic", any ContentProtection, an xlink:href on any element, a Period count other
     * than one, and a non-zero Period start.
     */
    public static MovieTrackPair parseDash(String raw, String base, CastSelection selection) {
        try {
            // The textual check runs before the parser sees the input, so a declaration is refused
            // even where the parser settings alone would accept it.
            Pattern dtdPattern = Pattern.compile("<!\\s*(DOCTYPE|ENTITY)", 66);
            if (dtdPattern.matcher(raw).find()) {
                throw new IllegalArgumentException("DTD \u0432 DASH \u0437\u0430\u043f\u0440\u0435\u0449\u0451\u043d");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlEntityResolver(4));
            Element root = builder.parse(new InputSource(new StringReader(raw))).getDocumentElement();
            // A namespaced root matches by local name and an unnamespaced one by tag name, so both
            // <MPD> and <dash:MPD> are accepted.
            if (!Intrinsics.areEqual(root.getLocalName(), "MPD") && !Intrinsics.areEqual(root.getTagName(), "MPD")) {
                throw new IllegalArgumentException("\u041d\u0435\u043a\u043e\u0440\u0440\u0435\u043a\u0442\u043d\u044b\u0439 DASH");
            }
            if (Intrinsics.areEqual(root.getAttribute("type"), "dynamic")) {
                throw new IllegalArgumentException("DASH: \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e VOD");
            }
            if (root.getElementsByTagNameNS("*", "ContentProtection").getLength() != 0) {
                throw new IllegalArgumentException("\u0417\u0430\u0449\u0438\u0449\u0451\u043d\u043d\u044b\u0439 DASH \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442\u0441\u044f");
            }
            rejectExternalIncludes(root);
            ArrayList periods = childrenNamed(root, "Period");
            if (periods.size() != 1) {
                throw new IllegalArgumentException("DASH: \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442\u0441\u044f \u043e\u0434\u0438\u043d Period");
            }
            Element period = (Element) kotlin.collections.CollectionsKt.single((List) periods);
            if (period.hasAttribute("start")) {
                String start = period.getAttribute("start");
                if (parseIsoDuration(start) != 0.0) {
                    throw new IllegalArgumentException("DASH: \u043d\u0435\u043d\u0443\u043b\u0435\u0432\u043e\u0439 Period.start");
                }
            }
            // mediaPresentationDuration wins, and Period@duration is only the fallback. When
            // neither is set, parseIsoDuration throws because the text lacks the PT prefix.
            String durationText = root.getAttribute("mediaPresentationDuration");
            if (durationText.length() == 0) {
                durationText = period.getAttribute("duration");
            }
            double duration = parseIsoDuration(durationText);
            // The duration must be above 0 and below 43200 s: PT1H30M gives 5400 and passes, while
            // PT12H gives 43200 and throws.
            if (!(duration > 0.0) || !(duration < 43200.0)) {
                throw new IllegalArgumentException("DASH: \u0434\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u044c \u0432\u043d\u0435 \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0433\u043e \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430");
            }
            ArrayList adaptationSets = childrenNamed(period, "AdaptationSet");
            ArrayList videoSets = setsOfType(adaptationSets, "video");
            ArrayList videoRepresentations = new ArrayList<>();
            int videoSetCount = videoSets.size();
            int videoSetIndex = 0;
            while (videoSetIndex < videoSetCount) {
                Object item = videoSets.get(videoSetIndex);
                videoSetIndex++;
                Element videoSet = (Element) item;
                ArrayList representations = childrenNamed(videoSet, "Representation");
                ArrayList pairs = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(representations, 10));
                int representationCount = representations.size();
                int representationIndex = 0;
                while (representationIndex < representationCount) {
                    Object representation = representations.get(representationIndex);
                    representationIndex++;
                    pairs.add(new kotlin.Pair((Element) representation, videoSet));
                }
                kotlin.collections.CollectionsKt.addAll(videoRepresentations, pairs);
            }
            // A representation stays a candidate only when q4.s_2.x0 accepts its codecs for "vp09"
            // or for "av01". When selection.height is above 0, the height (own or inherited from
            // the set) must also equal it exactly. A selection height of 0 or below accepts any
            // height.
            ArrayList candidates = new ArrayList<>();
            int candidateCount = videoRepresentations.size();
            int candidateIndex = 0;
            int height;
            while (true) {
                height = selection.height;
                if (candidateIndex >= candidateCount) {
                    break;
                }
                Object item = videoRepresentations.get(candidateIndex);
                candidateIndex++;
                kotlin.Pair pair = (kotlin.Pair) item;
                Element representation = (Element) pair.getFirst();
                Element videoSet = (Element) pair.getSecond();
                String codec = codecs(representation, videoSet);
                if (!kotlin.text.StringsKt.startsWith(codec, "vp09", false)) {
                    String codec2 = codecs(representation, videoSet);
                    if (!kotlin.text.StringsKt.startsWith(codec2, "av01", false)) {
                        continue;
                    }
                }
                if (height > 0) {
                    String heightText = representation.getAttribute("height");
                    if (heightText.length() == 0) {
                        heightText = videoSet.getAttribute("height");
                    }
                    Integer parsedHeight = kotlin.text.StringsKt.toIntOrNull(heightText);
                    if (parsedHeight == null || parsedHeight.intValue() != height) {
                        continue;
                    }
                }
                candidates.add(item);
            }
            int audioRepresentationIndex = 0;
            Iterator iterator = candidates.iterator();
            boolean hasNext = iterator.hasNext();
            Object opusMatch = null;
            Object best;
            if (!hasNext) {
                best = null;
            } else {
                best = iterator.next();
                if (iterator.hasNext()) {
                    kotlin.Pair pair = (kotlin.Pair) best;
                    Element representation = (Element) pair.getFirst();
                    Element videoSet = (Element) pair.getSecond();
                    String heightText = representation.getAttribute("height");
                    if (heightText.length() == 0) {
                        heightText = videoSet.getAttribute("height");
                    }
                    Integer parsedHeight = kotlin.text.StringsKt.toIntOrNull(heightText);
                    // The tallest candidate wins, and ties go to the earliest in document order. A
                    // height that parses to null counts as 0.
                    int maxHeight = parsedHeight != null ? parsedHeight.intValue() : 0;
                    do {
                        Object next = iterator.next();
                        kotlin.Pair nextPair = (kotlin.Pair) next;
                        Element nextRepresentation = (Element) nextPair.getFirst();
                        Element nextSet = (Element) nextPair.getSecond();
                        String nextHeightText = nextRepresentation.getAttribute("height");
                        if (nextHeightText.length() == 0) {
                            nextHeightText = nextSet.getAttribute("height");
                        }
                        Integer nextParsed = kotlin.text.StringsKt.toIntOrNull(nextHeightText);
                        int nextHeight;
                        if (nextParsed != null) {
                            nextHeight = nextParsed;
                        } else {
                            nextHeight = 0;
                        }
                        if (maxHeight < nextHeight) {
                            best = next;
                            maxHeight = nextHeight;
                        }
                    } while (iterator.hasNext());
                }
            }
            kotlin.Pair video = (kotlin.Pair) best;
            if (video == null) {
                throw new IllegalStateException("DASH: \u043d\u0435\u0442 VP9/AV1 \u0434\u043b\u044f \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u043e\u0433\u043e \u043a\u0430\u0447\u0435\u0441\u0442\u0432\u0430 "
                        + height);
            }
            ArrayList audioSets = setsOfType(adaptationSets, "audio");
            int audioIndex = selection.audio;
            // A negative audioIndex selects the first audio adaptation set. The index counts audio
            // sets only, in document order.
            Element audioSet = (Element) kotlin.collections.CollectionsKt.getOrNull((List) audioSets, audioIndex < 0 ? 0 : audioIndex);
            if (audioSet == null) {
                throw new IllegalStateException("DASH: \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u0430\u044f \u043e\u0437\u0432\u0443\u0447\u043a\u0430 \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442");
            }
            ArrayList audioRepresentations = childrenNamed(audioSet, "Representation");
            int audioRepresentationCount = audioRepresentations.size();
            while (audioRepresentationIndex < audioRepresentationCount) {
                Object item = audioRepresentations.get(audioRepresentationIndex);
                audioRepresentationIndex++;
                // Only a codecs value of exactly "opus" counts, and the first match in the set is
                // taken. A set without one throws instead of falling back to another set.
                if (Intrinsics.areEqual(codecs((Element) item, audioSet), "opus")) {
                    opusMatch = item;
                    break;
                }
            }
            Element opusRepresentation = (Element) opusMatch;
            if (opusRepresentation == null) {
                throw new IllegalStateException("DASH: \u0432\u044b\u0431\u0440\u0430\u043d\u043d\u0430\u044f \u043e\u0437\u0432\u0443\u0447\u043a\u0430 \u0434\u043e\u043b\u0436\u043d\u0430 \u0431\u044b\u0442\u044c Opus");
            }
            kotlin.Pair audio = new kotlin.Pair(opusRepresentation, audioSet);
            return new MovieTrackPair(buildTrack(root, period, base, duration, video),
                    buildTrack(root, period, base, duration, audio), duration);
        } catch (Throwable undeclared) {
            // Checked exceptions leave through rethrow unchanged, so callers see the original
            // exception type.
            throw rethrow(undeclared);
        }
    }

    /**
     * getAttribute returns an empty string for a missing attribute, so an empty codecs value on
     * the representation falls back to the set's just like a missing one.
     */
    public static final String codecs(Element representation, Element adaptationSet) {
        String codecs = representation.getAttribute("codecs");
        return codecs.length() == 0 ? adaptationSet.getAttribute("codecs") : codecs;
    }

    // The adaptation sets of the given content type ("video" or "audio"), in document order
    public static ArrayList setsOfType(ArrayList adaptationSets, String type) {
        ArrayList sets = new ArrayList<>();
        int setCount = adaptationSets.size();
        int setIndex = 0;
        while (setIndex < setCount) {
            Object item = adaptationSets.get(setIndex);
            setIndex++;
            if (contentTypeOf((Element) item).equals(type)) {
                sets.add(item);
            }
        }
        return sets;
    }

    /**
     * Precedence: the set's contentType, then q4.k.d1 applied to the set's mimeType with '/', then
     * the same for the first Representation's mimeType. Only when all of these are empty does it
     * guess: "opus" codecs mean audio, and a height attribute means video. Otherwise it returns
     * the empty string, which matches neither video nor audio.
     */
    public static final String contentTypeOf(Element adaptationSet) {
        String contentType = adaptationSet.getAttribute("contentType");
        if (contentType.length() == 0) {
            String mimeType = adaptationSet.getAttribute("mimeType");
            String type = kotlin.text.StringsKt.substringBefore(mimeType, '/', mimeType);
            if (type.length() == 0) {
                Element first = (Element) kotlin.collections.CollectionsKt.firstOrNull(childrenNamed(adaptationSet, "Representation"));
                String representationMime;
                String representationType;
                if (first != null && (representationMime = first.getAttribute("mimeType")) != null) {
                    representationType = kotlin.text.StringsKt.substringBefore(representationMime, '/', representationMime);
                } else {
                    representationType = null;
                }
                if (representationType == null) {
                    representationType = "";
                }
                if (representationType.length() == 0) {
                    if (first != null && Intrinsics.areEqual(codecs(first, adaptationSet), "opus")) {
                        return "audio";
                    }
                    // && binds tighter than ||, so a height on the set counts even when the set
                    // has no Representation.
                    if (first != null && first.hasAttribute("height") || adaptationSet.hasAttribute("height")) {
                        return "video";
                    }
                    return "";
                }
                return representationType;
            }
            return type;
        }
        return contentType;
    }

    /**
     * Turns one representation and its adaptation set into a MediaTrack of absolute segment URLs
     * with start and length in seconds. Only a narrow shape is accepted: WebM, a SegmentTemplate
     * with a SegmentTimeline, no SegmentBase or SegmentList at any level, presentationTimeOffset
     * 0, timescale 1 to 1,000,000,000 and a startNumber that is not negative. Everything else
     * throws.
     */
    public static final MediaTrack buildTrack(Element root, Element period, String base, double duration, kotlin.Pair pair)
            throws URISyntaxException {
        Element representation = (Element) pair.getFirst();
        Element adaptationSet = (Element) pair.getSecond();
        String label = HashUtils.join3(codecs(representation, adaptationSet), " id=", representation.getAttribute("id")).toString();
        String mimeType = representation.getAttribute("mimeType");
        if (mimeType.length() == 0) {
            mimeType = adaptationSet.getAttribute("mimeType");
        }
        if (!kotlin.text.StringsKt.endsWith(mimeType, "/webm", false)) {
            throw new IllegalArgumentException("DASH: \u0442\u0440\u0435\u0431\u0443\u044e\u0442\u0441\u044f WebM-\u0441\u0435\u0433\u043c\u0435\u043d\u0442\u044b");
        }
        // Levels run from outermost to innermost, and later steps rely on that order: BaseURLs
        // resolve downward, and deeper template attributes overwrite outer ones.
        List levels = kotlin.collections.CollectionsKt.listOf(new Element[]{root, period, adaptationSet, representation});
        kotlin.jvm.internal.Ref.ObjectRef baseUrl = new kotlin.jvm.internal.Ref.ObjectRef();
        baseUrl.element = base;
        // BaseURL elements resolve against each other from the MPD down to the representation
        for (Element level : (List<Element>) levels) {
            Node baseUrlNode = (Element) kotlin.collections.CollectionsKt.firstOrNull(childrenNamed(level, "BaseURL"));
            if (baseUrlNode != null) {
                String textContent = baseUrlNode.getTextContent();
                if (textContent != null) {
                    String trimmed = kotlin.text.StringsKt.trim(textContent).toString();
                    if (trimmed != null) {
                        if (trimmed.length() <= 0) {
                            trimmed = null;
                        }
                        if (trimmed != null) {
                            String current = (String) baseUrl.element;
                            String resolved = new URI(current).resolve(trimmed).toString();
                            baseUrl.element = resolved;
                        }
                    }
                }
            }
        }
        if (!levels.isEmpty()) {
            for (Element level : (List<Element>) levels) {
                // A SegmentBase or SegmentList at any level rejects the track, even when a
                // SegmentTemplate sits beside it.
                if (!childrenNamed(level, "SegmentBase").isEmpty() || !childrenNamed(level, "SegmentList").isEmpty()) {
                    throw new IllegalArgumentException("DASH: \u0442\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f SegmentTemplate");
                }
            }
        }
        ArrayList templates = new ArrayList<>();
        for (Element level : (List<Element>) levels) {
            Element template = (Element) kotlin.collections.CollectionsKt.singleOrNull((List) childrenNamed(level, "SegmentTemplate"));
            if (template != null) {
                templates.add(template);
            }
        }
        if (templates.isEmpty()) {
            String message = HashUtils.join3("DASH: \u043d\u0435\u0442 SegmentTemplate (", label, ")").toString();
            throw new IllegalArgumentException(message);
        }
        // Attributes of deeper templates override those of outer ones
        Element merged = root.getOwnerDocument().createElement("SegmentTemplate");
        int templateCount = templates.size();
        int templateIndex = 0;
        while (templateIndex < templateCount) {
            Object item = templates.get(templateIndex);
            templateIndex++;
            Node template = (Element) item;
            int attributeCount = template.getAttributes().getLength();
            // Attributes are copied in level order. A representation's timescale="1000" therefore
            // beats timescale="90000" on its adaptation set, while attributes found only on outer
            // templates still carry through.
            for (int i = 0; i < attributeCount; i++) {
                Node attribute = template.getAttributes().item(i);
                merged.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        String offsetText = merged.getAttribute("presentationTimeOffset");
        Long offset = kotlin.text.StringsKt.toLongOrNull(offsetText);
        // An offset that q4.r_2.o0 turns into null counts as 0; only a parsed non-zero value is
        // refused.
        if ((offset != null ? offset.longValue() : 0L) != 0L) {
            throw new IllegalArgumentException("DASH: presentationTimeOffset \u043f\u043e\u043a\u0430 \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u0442\u0441\u044f");
        }
        String timescaleText = merged.getAttribute("timescale");
        Long timescaleValue = kotlin.text.StringsKt.toLongOrNull(timescaleText);
        long timescale;
        if (timescaleValue != null) {
            timescale = timescaleValue;
        } else {
            timescale = 1L;
        }
        // Ticks per second. A missing value means 1, so S@t and S@d are then plain seconds.
        if (1L > timescale || timescale >= 1000000001L) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        kotlin.jvm.internal.Ref.LongRef number = new kotlin.jvm.internal.Ref.LongRef();
        String startNumberText = merged.getAttribute("startNumber");
        Long startNumber = kotlin.text.StringsKt.toLongOrNull(startNumberText);
        long firstNumber;
        if (startNumber != null) {
            firstNumber = startNumber;
        } else {
            firstNumber = 1L;
        }
        // number advances once per timeline slot, including slots skipped past the duration, and
        // is what segmentUrl receives for each kept segment. It is stored before the check below,
        // but a negative value throws anyway.
        number.element = firstNumber;
        if (firstNumber < 0L) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        String media = merged.getAttribute("media");
        String initialization = merged.getAttribute("initialization");
        if (!kotlin.text.StringsKt.isBlank(media)) {
            if (!kotlin.text.StringsKt.isBlank(initialization)) {
                // The innermost template that has a SegmentTimeline wins
                ListIterator listIterator = ((List) templates).listIterator(((List) templates).size());
                Element timeline;
                do {
                    if (!listIterator.hasPrevious()) {
                        timeline = null;
                        break;
                    }
                    timeline = (Element) kotlin.collections.CollectionsKt.singleOrNull((List) childrenNamed((Element) listIterator.previous(), "SegmentTimeline"));
                } while (timeline == null);
                if (timeline == null) {
                    String message = "DASH: \u0442\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044f SegmentTimeline (" + label
                            + ")";
                    throw new IllegalStateException(message);
                }
                ArrayList entries = childrenNamed(timeline, "S");
                if (entries.isEmpty()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // The initialization URL is expanded before the loop, with time 0 and number still
                // at startNumber.
                String initUrl = segmentUrl(representation, baseUrl, number, initialization, 0L);
                ArrayList segments = new ArrayList<>();
                Iterator entryIterator = entries.iterator();
                int entryIndex = 0;
                // The running time starts at 0 and is replaced by S@t when present. Without t, an
                // S continues where the previous slot ended.
                long time = 0L;
                Number expectedStart = null;
                Number previousStart = null;
                while (entryIterator.hasNext()) {
                    entryIndex++;
                    Element entry = (Element) entryIterator.next();
                    String timeText = entry.getAttribute("t");
                    Long entryTime = kotlin.text.StringsKt.toLongOrNull(timeText);
                    if (entryTime != null) {
                        time = entryTime;
                    }
                    String durationText = entry.getAttribute("d");
                    Long entryDuration = kotlin.text.StringsKt.toLongOrNull(durationText);
                    if (entryDuration == null) {
                        throw new IllegalStateException("DASH: \u043d\u0435\u0442 \u0434\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u0438 \u0441\u0435\u0433\u043c\u0435\u043d\u0442\u0430");
                    }
                    long segmentDuration = entryDuration;
                    // An S needs t of at least 0, d above 0, and d / timescale of at most 60
                    // seconds. Any failure falls through to the invalid-length exception at the
                    // end of the loop body.
                    if (time >= 0L && segmentDuration > 0L) {
                        double scale = timescale;
                        double segmentSeconds = segmentDuration / scale;
                        if (segmentSeconds <= 60.0) {
                            String repeatText = entry.getAttribute("r");
                            Integer repeatValue = kotlin.text.StringsKt.toIntOrNull(repeatText);
                            int repeat;
                            if (repeatValue != null) {
                                repeat = repeatValue;
                            } else {
                                repeat = 0;
                            }
                            long count;
                            if (repeat >= 0) {
                                // r counts extra repeats, so r = 2 gives three segments of length
                                // d.
                                count = repeat + 1L;
                            } else {
                                if (repeat != -1) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                // r=-1 repeats until the next entry's start or the end of the period
                                Element nextEntry = (Element) kotlin.collections.CollectionsKt.getOrNull((List) entries, entryIndex);
                                String nextTimeText;
                                Long nextTime;
                                long end;
                                if (nextEntry != null && (nextTimeText = nextEntry.getAttribute("t")) != null
                                        && (nextTime = kotlin.text.StringsKt.toLongOrNull(nextTimeText)) != null) {
                                    end = nextTime;
                                } else {
                                    // Without a following S@t, the end is the presentation
                                    // duration in ticks, rounded up: 9.5 s at timescale 1000 gives
                                    // 9500.
                                    end = (long) Math.ceil(duration * scale);
                                }
                                if (end <= time) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                // Ceiling division, so a partial last slot still counts: time 0,
                                // end 10 and d 4 give (10 + 3) / 4 = 3 segments.
                                count = (end - time + segmentDuration - 1L) / segmentDuration;
                            }
                            // The cap of 10,000 segments per track is checked before the entry is
                            // expanded, so a huge r fails without allocating anything.
                            if (1L > count || count >= 10001L || segments.size() + count > 10000L) {
                                throw new IllegalArgumentException("DASH: \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u043d\u043e\u0433\u043e \u0441\u0435\u0433\u043c\u0435\u043d\u0442\u043e\u0432");
                            }
                            int repeatCount = (int) count;
                            for (int i = 0; i < repeatCount; i++) {
                                double start = time / scale;
                                // Slots starting at or beyond the duration are not emitted, but
                                // time and number still advance for them.
                                if (start < duration) {
                                    if (expectedStart != null) {
                                        long expected = expectedStart.longValue();
                                        double gap = time - expected;
                                        double gapSeconds = gap / scale;
                                        // A kept segment must start strictly after the previous
                                        // one, and no more than 50 ms early or 2 ms late relative
                                        // to where the previous one ended. Example at timescale
                                        // 1000 after t=0, d=4000: t=3980 gives a gap of -0.02 s
                                        // and passes; t=4010 gives +0.01 s and throws.
                                        if (time <= previousStart.longValue() || !(gapSeconds >= -0.05) || !(gapSeconds < 0.002)) {
                                            String message = "DASH: \u0440\u0430\u0437\u0440\u044b\u0432 \u0448\u043a\u0430\u043b\u044b "
                                                    + label + ", \u0441\u0435\u0433\u043c\u0435\u043d\u0442 " + number.element
                                                    + ": \u043e\u0436\u0438\u0434\u0430\u0435\u0442\u0441\u044f "
                                                    + expected / scale + " \u0441, \u043d\u0430\u0447\u0430\u043b\u043e "
                                                    + start + " \u0441, \u0440\u0430\u0437\u043d\u0438\u0446\u0430 "
                                                    + gap * 1000 / scale + " \u043c\u0441";
                                            throw new IllegalArgumentException(message);
                                        }
                                    }
                                    String url = segmentUrl(representation, baseUrl, number, media, time);
                                    // The last segment is cut at the duration: a 4 s slot starting
                                    // at 8 s in a 9.5 s presentation gets length 1.5.
                                    double length = Math.min(segmentSeconds, duration - start);
                                    segments.add(new app.media.Segment(url, start, length));
                                    previousStart = time;
                                    // addExact turns tick overflow into ArithmeticException
                                    // instead of wrapping to a negative time.
                                    expectedStart = Math.addExact(time, segmentDuration);
                                }
                                time = Math.addExact(time, segmentDuration);
                                number.element += 1L;
                            }
                            continue;
                        }
                    }
                    throw new IllegalArgumentException("DASH: \u043d\u0435\u0432\u0435\u0440\u043d\u0430\u044f \u0434\u043b\u0438\u043d\u0430 \u0441\u0435\u0433\u043c\u0435\u043d\u0442\u0430");
                }
                if (segments.isEmpty()) {
                    String message = "DASH: \u043f\u0443\u0441\u0442\u0430\u044f \u0448\u043a\u0430\u043b\u0430 "
                            + label;
                    throw new IllegalArgumentException(message);
                }
                // The first kept segment must start before 0.1 s.
                if (!(((app.media.Segment) kotlin.collections.CollectionsKt.first(segments)).start < 0.1)) {
                    String message = "DASH: " + label + " \u043d\u0430\u0447\u0438\u043d\u0430\u0435\u0442\u0441\u044f \u0441 "
                            + ((app.media.Segment) kotlin.collections.CollectionsKt.first(segments)).start
                            + " \u0441 \u0432\u043c\u0435\u0441\u0442\u043e \u043d\u0430\u0447\u0430\u043b\u0430 \u0444\u0438\u043b\u044c\u043c\u0430";
                    throw new IllegalArgumentException(message);
                }
                double end = ((app.media.Segment) kotlin.collections.CollectionsKt.last(segments)).start + ((app.media.Segment) kotlin.collections.CollectionsKt.last(segments)).duration;
                // Opus tracks may end early; any other track must reach within 0.1 s of the
                // duration.
                if (!Intrinsics.areEqual(codecs(representation, adaptationSet), "opus") && !(end >= duration - 0.1)) {
                    String message = "DASH: \u043d\u0435\u043f\u043e\u043b\u043d\u0430\u044f \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u0430\u044f \u0448\u043a\u0430\u043b\u0430 "
                            + label + ": \u043a\u043e\u043d\u0435\u0446 " + end + " \u0441, \u0444\u0438\u043b\u044c\u043c "
                            + duration + " \u0441";
                    throw new IllegalArgumentException(message);
                }
                String codec = codecs(representation, adaptationSet);
                return new MediaTrack(initUrl, codec, segments);
            }
        }
        // Reached when media or initialization fails the q4.k.I0 checks above.
        String message = HashUtils.join3("DASH: \u043e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u0435\u0442 media/initialization (",
                label, ")").toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * The only inputs to the expansion are the representation's id and bandwidth and the given
     * time and number, and the expanded path is resolved against baseUrl.element. A relative base
     * combined with a relative path gives a URI without a scheme, which the check below rejects.
     */
    public static final String segmentUrl(Element representation, kotlin.jvm.internal.Ref.ObjectRef baseUrl, kotlin.jvm.internal.Ref.LongRef number, String template, long time)
            throws URISyntaxException {
        String id = representation.getAttribute("id");
        String withId = kotlin.text.StringsKt.replace(template, "$RepresentationID$", id, false);
        String bandwidth = representation.getAttribute("bandwidth");
        String withBandwidth = kotlin.text.StringsKt.replace(withId, "$Bandwidth$", bandwidth, false);
        String path = new kotlin.text.Regex("\\$(Number|Time)(?:%0(\\d+)d)?\\$").replace(withBandwidth, match -> {
            // $Number$ / $Time$, zero-padded to the %0<width>d width when one is given
            List groups = match.getGroupValues();
            long value = "Number".equals(groups.get(1)) ? number.element : time;
            String width = (String) groups.get(2);
            return width.isEmpty() ? String.valueOf(value) : String.format(java.util.Locale.ROOT, "%0" + width + "d", value);
        });
        URI uri = new URI((String) baseUrl.element).resolve(path);
        // Only absolute http(s) URLs without leftover template markers are accepted
        if (!kotlin.text.StringsKt.contains(path, '$', false) && kotlin.collections.CollectionsKt.listOf(new String[]{"http", "https"}).contains(uri.getScheme())) {
            String host = uri.getHost();
            if (host != null && !kotlin.text.StringsKt.isBlank(host)) {
                return uri.toString();
            }
        }
        throw new IllegalArgumentException("DASH: \u043d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 URL \u0441\u0435\u0433\u043c\u0435\u043d\u0442\u0430");
    }

    /**
     * Checks this element and every descendant element, depth first, and throws on the first
     * xlink:href. The attribute is matched by namespace URI, so any prefix is caught. Recursion
     * depth equals the element nesting depth.
     */
    public static final void rejectExternalIncludes(Element element) {
        if (element.hasAttributeNS("http://www.w3.org/1999/xlink", "href")) {
            throw new IllegalArgumentException("\u0412\u043d\u0435\u0448\u043d\u0438\u0435 \u0432\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u044f DASH \u0437\u0430\u043f\u0440\u0435\u0449\u0435\u043d\u044b");
        }
        int length = element.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            Node node = element.getChildNodes().item(i);
            Element child;
            if (node instanceof Element) {
                child = (Element) node;
            } else {
                child = null;
            }
            if (child != null) {
                rejectExternalIncludes(child);
            }
        }
    }

    /**
     * Ids are negative and strictly decreasing: minus the current time in milliseconds, or one
     * below the previous id when that is smaller. Two calls in the same millisecond at time 1000
     * give -1000 and -1001. The floor of 2 keeps every id at or below -2, away from -1, which the
     * stored record uses for no download.
     */
    public static long newDownloadId(Context context) {
        long id;
        synchronized (AppProxyUpdateService.downloadLock) {
            long currentTimeMillis = System.currentTimeMillis();
            id = Math.min(-(currentTimeMillis < 2L ? 2L : currentTimeMillis), AppProxyUpdateService.lastDownloadId - 1L);
            AppProxyUpdateService.lastDownloadId = id;
            // clear() drops the total, bytes and reason of any earlier download before the new id
            // and status 1 are stored. If commit() fails, the exception comes after lastDownloadId
            // has already moved on.
            if (!context.getSharedPreferences("proxy_apk_download", 0).edit().clear().putLong("id", id)
                    .putInt("status", 1).commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
        return id;
    }

    /**
     * NaN throws. Values beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE instead of
     * wrapping. Inside the range, Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
     */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        if (value > 2.147483647E09) {
            return Integer.MAX_VALUE;
        }
        if (value < -2.147483648E09) {
            return Integer.MIN_VALUE;
        }
        return (int) Math.round(value);
    }

    /**
     * NaN throws; Math.round on a float already clamps to the int range.
     */
    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /**
     * NaN throws; Math.round on a double already clamps to the long range.
     */
    public static long roundToLong(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }

    /**
     * The stored record is marked status 16 with id -1 only while it still belongs to this id, so
     * cancelling a stale id leaves a newer download's record alone. A job registered under the id
     * is removed and has d() invoked either way.
     */
    public static void cancelProxyDownload(Context context, long id) {
        synchronized (AppProxyUpdateService.downloadLock) {
            if (context.getSharedPreferences("proxy_apk_download", 0).getLong("id", -1L) == id) {
                context.getSharedPreferences("proxy_apk_download", 0).edit().putLong("id", -1L).putInt("status", 16)
                        .apply();
            }
            okhttp3.Call job = AppProxyUpdateService.downloadJobs.remove(Long.valueOf(id));
            if (job != null) {
                job.cancel();
            }
        }
    }

    // Parses an ISO 8601 duration of the form PT#H#M#S into seconds
    public static double parseIsoDuration(String text) {
        Pattern pattern = Pattern.compile("PT(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?");
        Matcher matcher = pattern.matcher(text);
        kotlin.text.MatchResult match;
        if (!matcher.matches()) {
            match = null;
        } else {
            match = new kotlin.text.Regex(pattern.pattern()).matchEntire(text);
        }
        if (match == null) {
            throw new IllegalStateException("DASH: \u043d\u0435\u0442 \u0434\u043b\u0438\u0442\u0435\u043b\u044c\u043d\u043e\u0441\u0442\u0438 VOD");
        }
        // Each part is optional and may carry a fraction, so PT1H30M gives 5400.0 and PT0.5S gives
        // 0.5. A bare PT yields 0. Forms with a day part, such as P1DT2H, fail the match and
        // throw.
        Double hours = kotlin.text.StringsKt.toDoubleOrNull((String) match.getGroupValues().get(1));
        double hourSeconds = (hours != null ? hours.doubleValue() : 0.0) * 3600;
        Double minutes = kotlin.text.StringsKt.toDoubleOrNull((String) match.getGroupValues().get(2));
        double minuteSeconds = (minutes != null ? minutes.doubleValue() : 0.0) * 60 + hourSeconds;
        Double seconds = kotlin.text.StringsKt.toDoubleOrNull((String) match.getGroupValues().get(3));
        return minuteSeconds + (seconds != null ? seconds.doubleValue() : 0.0);
    }

    // Child elements whose local name or tag name equals the given name
    public static ArrayList childrenNamed(Element element, String name) {
        int length = element.getChildNodes().getLength();
        int index = 0;
        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, length);
        ArrayList children = new ArrayList<>();
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            int position = ((kotlin.collections.IntIterator) iterator).nextInt();
            Node node = element.getChildNodes().item(position);
            Element child;
            if (node instanceof Element) {
                child = (Element) node;
            } else {
                child = null;
            }
            if (child != null) {
                children.add(child);
            }
        }
        ArrayList matches = new ArrayList<>();
        int size = children.size();
        while (index < size) {
            Object item = children.get(index);
            index++;
            Element child = (Element) item;
            if (!Intrinsics.areEqual(child.getLocalName(), name) && !Intrinsics.areEqual(child.getTagName(), name)) {
                continue;
            }
            matches.add(item);
        }
        return matches;
    }

    /**
     * Status 1 maps to PENDING, 2 to RUNNING, 8 to SUCCESSFUL, and every other value (16 included)
     * to FAILED. The percentage is bytes * 100 / total, passed to b_2.o with 0 and 100; 512 of
     * 2048 gives 25. A total of 0 or less gives no percentage. Bytes, total and reason are read
     * from the stored record even when id is not the stored one.
     */
    public static AppUpdateDownloadSnapshot readDownloadSnapshot(Context context, long id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("proxy_apk_download", 0);
        long total = sharedPreferences.getLong("total", -1L);
        int status;
        return new AppUpdateDownloadSnapshot((status = readDownloadStatus(context, id)) != 1
                ? status != 2 ? status != 8 ? DownloadState.FAILED : DownloadState.SUCCESSFUL : DownloadState.RUNNING : DownloadState.PENDING,
                total > 0L
                ? Integer.valueOf(kotlin.ranges.RangesKt.coerceIn((int) (sharedPreferences.getLong("bytes", 0L)
                * 100 / total), 0, 100)) : null, id, sharedPreferences.getLong("bytes", 0L),
                sharedPreferences.getInt("reason", 0), false, 96);
    }

    /**
     * Any id other than the stored one reports 16, as does a stored record without a status.
     */
    public static int readDownloadStatus(Context context, long id) {
        if (context.getSharedPreferences("proxy_apk_download", 0).getLong("id", -1L) == id) {
            return context.getSharedPreferences("proxy_apk_download", 0).getInt("status", 16);
        }
        return 16;
    }

    public static Intent createTvMainIntent(Context context, MainPage page, boolean openDownloads) {
        Intent intent = new Intent(context, NativeTvMainActivity.class);
        // The page travels by enum name, so the reader has to map it back using the same MainPage
        // constants.
        intent.putExtra("native_tv_main_page", page.name());
        intent.putExtra("native_tv_main_open_downloads", openDownloads);
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        return intent;
    }

    /** The side menu's name for createTvMainIntent. */
    public static Intent mainIntent(Context context, MainPage page, boolean openDownloads) {
        return createTvMainIntent(context, page, openDownloads);
    }

    // Replaces 5.1 Opus audio representations with AC-3 ones served by the local server
    public static byte[] rewriteManifest(byte[] bs, Uri url, DolbyServer server) {
        try {
            if (Ac3EncoderFactory.bridgeLoader.getValue() instanceof kotlin.Result.Failure) {
                server.setStatus("AC3 encoder \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d; \u0438\u0441\u0445\u043e\u0434\u043d\u043e\u0435 \u0430\u0443\u0434\u0438\u043e");
                return bs;
            }
            Charset charset = kotlin.text.Charsets.UTF_8;
            String text = new String(bs, charset);
            Pattern dtdPattern = Pattern.compile("<!\\s*(DOCTYPE|ENTITY)", 66);
            if (dtdPattern.matcher(text).find()) {
                throw new IllegalArgumentException("DTD \u0437\u0430\u043f\u0440\u0435\u0449\u0451\u043d");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver(new XmlEntityResolver(0));
            Document document = builder.parse(new ByteArrayInputStream(bs));
            Element root = document.getDocumentElement();
            // The same bytes are parsed twice: as a DOM for editing, and by t0.e_2 for media
            // metadata. The two views are matched purely by position, which is why the adaptation
            // set and representation counts are required to agree below.
            DashManifest manifest = new DashManifestParser().parse(url, new ByteArrayInputStream(bs));
            if (!manifest.dynamic && manifest.getPeriodCount() == 1 && manifest.getPeriod(0).startMs == 0L) {
                long manifestDuration = manifest.durationMs;
                if (1L <= manifestDuration && manifestDuration < 43200001L) {
                    Period manifestPeriod = manifest.getPeriod(0);
                    Element period = (Element) kotlin.collections.CollectionsKt.single((List) childrenByLocalName(root, "Period"));
                    Iterable adaptationSets = manifestPeriod.adaptationSets;
                    ArrayList videoSets = new ArrayList<>();
                    for (Object adaptationSet : adaptationSets) {
                        if (((AdaptationSet) adaptationSet).type == 2) {
                            videoSets.add(adaptationSet);
                        }
                    }
                    ArrayList videoRepresentations = new ArrayList<>();
                    int videoSetCount = videoSets.size();
                    int videoSetIndex = 0;
                    while (videoSetIndex < videoSetCount) {
                        Object item = videoSets.get(videoSetIndex);
                        videoSetIndex++;
                        List representations = ((AdaptationSet) item).representations;
                        kotlin.collections.CollectionsKt.addAll(videoRepresentations, representations);
                    }
                    int codecCapacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(videoRepresentations, 10);
                    ArrayList representationCodecs = new ArrayList<>(codecCapacity);
                    int representationCount = videoRepresentations.size();
                    int representationIndex = 0;
                    while (representationIndex < representationCount) {
                        Object item = videoRepresentations.get(representationIndex);
                        representationIndex++;
                        // Only the three listed sample MIME types map to a VideoCodec; any other
                        // maps to null. The codec chosen from this list is stored in every Track
                        // and is part of the reuse match further down.
                        String sampleMimeType = ((Representation) item).format.sampleMimeType;
                        VideoCodec codec;
                        if (sampleMimeType != null) {
                            switch (sampleMimeType) {
                                case "video/x-vnd.on2.vp9":
                                    codec = VideoCodec.VP9;
                                    break;
                                case "video/avc":
                                    codec = VideoCodec.H264;
                                    break;
                                case "video/av01":
                                    codec = VideoCodec.AV1;
                                    break;
                                default:
                                    codec = null;
                                    break;
                            }
                        } else {
                            codec = null;
                        }
                        representationCodecs.add(codec);
                    }
                    VideoCodec videoCodec = (VideoCodec) kotlin.collections.CollectionsKt.singleOrNull(kotlin.collections.CollectionsKt.distinct(representationCodecs));
                    List segmentTags = kotlin.collections.CollectionsKt.listOf(new String[]{"SegmentTemplate", "SegmentList", "SegmentBase"});
                    if (!segmentTags.isEmpty()) {
                        for (String tag : (List<String>) segmentTags) {
                            // Segment information at Period or MPD level cannot be moved per
                            // representation, so such manifests are returned untouched.
                            if (childrenByLocalName(period, tag).isEmpty() && childrenByLocalName(root, tag).isEmpty()) {
                                continue;
                            }
                            server.setStatus("\u0441\u0435\u0433\u043c\u0435\u043d\u0442\u044b \u043d\u0430 \u0443\u0440\u043e\u0432\u043d\u0435 Period; \u0438\u0441\u0445\u043e\u0434\u043d\u043e\u0435 \u0430\u0443\u0434\u0438\u043e");
                            return bs;
                        }
                    }
                    ArrayList setElements = childrenByLocalName(period, "AdaptationSet");
                    if (setElements.size() != manifestPeriod.adaptationSets.size()) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    Iterator setIterator = manifestPeriod.adaptationSets.iterator();
                    int setIndex = 0;
                    int converted = 0;
                    while (setIterator.hasNext()) {
                        int nextSetIndex = setIndex + 1;
                        Object setItem = setIterator.next();
                        AdaptationSet adaptationSet = (AdaptationSet) setItem;
                        // Only sets with b == 1 are scanned. setIndex still advances for every set
                        // so that it keeps pointing at the matching DOM element.
                        if (adaptationSet.type == 1) {
                            Element setElement = (Element) setElements.get(setIndex);
                            ArrayList representationElements = childrenByLocalName(setElement, "Representation");
                            HashSet convertedElements = new HashSet<>();
                            if (representationElements.size() != adaptationSet.representations.size()) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            Iterator representationIterator = adaptationSet.representations.iterator();
                            int elementIndex = 0;
                            while (representationIterator.hasNext()) {
                                int nextElementIndex = elementIndex + 1;
                                Object representationItem = representationIterator.next();
                                Representation representation = (Representation) representationItem;
                                Format format = representation.format;
                                if (Intrinsics.areEqual(format.sampleMimeType, "audio/opus") && Intrinsics.areEqual(format.containerMimeType, "audio/webm") && format.drmInitData == null) {
                                    int channelCount = format.channelCount;
                                    // A channel count of 0 or below is accepted at this point. The
                                    // real count comes from MatroskaParser.parseHeader on the init
                                    // segment that server.fetch returns.
                                    if ((channelCount <= 0 || channelCount == 6) && representation.presentationTimeOffsetUs == 0L) {
                                        DashSegmentIndex index = representation.getIndex();
                                        if (index != null) {
                                            long periodDurationUs = manifest.getPeriodDurationUs(0);
                                            long segmentCount = index.getSegmentCount(periodDurationUs);
                                            // Between 1 and 20,000 segments are allowed; outside
                                            // that range the representation keeps its Opus audio.
                                            if (1L <= segmentCount && segmentCount < 20001L) {
                                                List baseUrls = representation.baseUrls;
                                                BaseUrl firstBaseUrl = (BaseUrl) kotlin.collections.CollectionsKt.firstOrNull(baseUrls);
                                                if (firstBaseUrl != null) {
                                                    String baseUri = firstBaseUrl.url;
                                                    if (baseUri != null) {
                                                        RangedUri initUri = representation.getInitializationUri();
                                                        if (initUri != null && (initUri.start == 0L && initUri.length == -1L)) {
                                                            DownloadCleanup parser = DownloadCleanup.INSTANCE;
                                                            String initUrl = initUri.resolveUriString(baseUri);
                                                            // A representation is converted only if the header
                                                            // reports A_OPUS with 6 channels. Otherwise it is
                                                            // left alone, and elementIndex still moves on.
                                                            app.media.Track trackInfo = parser.parseWebmTrack(server.fetchBytes(initUrl, 524288, null));
                                                            if (trackInfo.codec.equals("A_OPUS") && trackInfo.channels == 6) {
                                                                long firstSegmentNum = index.getFirstSegmentNum();
                                                                kotlin.ranges.IntRange segmentRange = kotlin.ranges.RangesKt.until(0,
                                                                        (int) segmentCount);
                                                                int segmentCapacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(segmentRange, 10);
                                                                ArrayList segments = new ArrayList<>(segmentCapacity);
                                                                Iterator rangeIterator = segmentRange.iterator();
                                                                while (rangeIterator.hasNext()) {
                                                                    long segmentNum = firstSegmentNum + ((kotlin.collections.IntIterator) rangeIterator).nextInt();
                                                                    RangedUri segmentUri = index.getSegmentUrl(segmentNum);
                                                                    if (segmentUri.start != 0L || segmentUri.length != -1L) {
                                                                        throw new IllegalArgumentException("DASH byte ranges \u043d\u0435 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u044e\u0442\u0441\u044f");
                                                                    }
                                                                    long startUs = index.getTimeUs(segmentNum);
                                                                    long durationUs = index.getDurationUs(segmentNum, periodDurationUs);
                                                                    // Times are in microseconds. Each segment must start
                                                                    // at or after 0 and last at least 32 ms and less
                                                                    // than 30 s.
                                                                    if (startUs < 0L || 32000L > durationUs || durationUs >= 30000001L) {
                                                                        throw new IllegalArgumentException("Dolby Server: segment duration");
                                                                    }
                                                                    String mediaUrl = segmentUri.resolveUriString(baseUri);
                                                                    segments.add(new Segment(startUs, mediaUrl, startUs + durationUs));
                                                                }
                                                                // The first segment may start at most 32 ms late.
                                                                if (((Segment) kotlin.collections.CollectionsKt.first(segments)).startUs > 32000L) {
                                                                    throw new IllegalArgumentException("Dolby Server: \u043d\u0430\u0447\u0430\u043b\u043e \u0430\u0443\u0434\u0438\u043e \u043d\u0435 \u043d\u0443\u043b\u0435\u0432\u043e\u0435");
                                                                }
                                                                List neighbours = kotlin.collections.CollectionsKt.zipWithNext(segments);
                                                                if (!neighbours.isEmpty()) {
                                                                    for (kotlin.Pair neighbour : (List<kotlin.Pair>) neighbours) {
                                                                        // Each pair in neighbours may be at most 2000 µs
                                                                        // apart in either direction. Such small gaps and
                                                                        // overlaps are closed in the next step.
                                                                        if (Math.abs(((Segment) neighbour.getFirst()).endUs
                                                                                - ((Segment) neighbour.getSecond()).startUs) > 2000L) {
                                                                            throw new IllegalArgumentException("Dolby Server: \u0440\u0430\u0437\u0440\u044b\u0432 \u0432\u0440\u0435\u043c\u0435\u043d\u043d\u043e\u0439 \u0448\u043a\u0430\u043b\u044b");
                                                                        }
                                                                    }
                                                                }
                                                                // Each segment ends where the next one starts
                                                                int contiguousCapacity = kotlin.collections.CollectionsKt.collectionSizeOrDefault(segments, 10);
                                                                ArrayList contiguous = new ArrayList<>(contiguousCapacity);
                                                                int segmentTotal = segments.size();
                                                                int position = 0;
                                                                int segmentIndex = 0;
                                                                while (position < segmentTotal) {
                                                                    Object segmentItem = segments.get(position);
                                                                    position++;
                                                                    int nextSegmentIndex = segmentIndex + 1;
                                                                    if (segmentIndex < 0) {
                                                                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                                                                        throw null;
                                                                    }
                                                                    Segment segment = (Segment) segmentItem;
                                                                    Segment following = (Segment) kotlin.collections.CollectionsKt.getOrNull(segments, nextSegmentIndex);
                                                                    // The last segment keeps its own end. Example: [0,
                                                                    // 2000100) followed by [2000000, …) becomes [0,
                                                                    // 2000000).
                                                                    long end = following != null ? following.startUs : segment.endUs;
                                                                    String segmentUrlText = segment.url;
                                                                    long start = segment.startUs;
                                                                    contiguous.add(new Segment(start, segmentUrlText, end));
                                                                    segmentIndex = nextSegmentIndex;
                                                                }
                                                                Track track = new Track(trackInfo, contiguous, periodDurationUs, videoCodec);
                                                                String trackUrl;
                                                                // Lookup and registration run under the server's
                                                                // monitor, so concurrent rewrites of the same audio
                                                                // share one key instead of registering duplicates. A
                                                                // match needs equal duration, segment list and video
                                                                // codec; trackInfo is not compared.
                                                                synchronized (server) {
                                                                    Iterable entries = server.streams.entrySet();
                                                                    Iterator entryIterator = entries.iterator();
                                                                    Object found;
                                                                    Track existing;
                                                                    do {
                                                                        if (!entryIterator.hasNext()) {
                                                                            found = null;
                                                                            break;
                                                                        }
                                                                        found = entryIterator.next();
                                                                        Map.Entry entry = (Map.Entry) found;
                                                                        Object value = entry.getValue();
                                                                        existing = (Track) value;
                                                                    } while (existing.durationUs != track.durationUs || !existing.segments.equals(track.segments)
                                                                            || existing.codecTier != track.codecTier);
                                                                    Map.Entry match = (Map.Entry) found;
                                                                    if (match == null) {
                                                                        // At most 64 distinct tracks are held. A 65th new
                                                                        // one throws and aborts the whole rewrite.
                                                                        if (server.streams.size() >= 64) {
                                                                            throw new IllegalArgumentException("Dolby Server: \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u043d\u043e\u0433\u043e \u0430\u0443\u0434\u0438\u043e\u0434\u043e\u0440\u043e\u0436\u0435\u043a \u0437\u0430 \u0441\u0435\u0430\u043d\u0441");
                                                                        }
                                                                        // The random key becomes a path under
                                                                        // server.getUrl(), with init.mp4 and numbered .m4s
                                                                        // entries below it.
                                                                        String key = UUID.randomUUID().toString();
                                                                        server.streams.put(key, track);
                                                                        trackUrl = server.getUrl() + "/" + key;
                                                                    } else {
                                                                        trackUrl = server.getUrl() + "/" + match.getKey();
                                                                    }
                                                                }
                                                                Element representationElement = (Element) representationElements.get(elementIndex);
                                                                Iterator tagIterator = kotlin.collections.CollectionsKt.listOf(new String[]{"SegmentTemplate",
                                                                        "SegmentList", "SegmentBase",
                                                                        "AudioChannelConfiguration"}).iterator();
                                                                while (tagIterator.hasNext()) {
                                                                    ArrayList children = childrenByLocalName(representationElement,
                                                                            (String) tagIterator.next());
                                                                    int childCount = children.size();
                                                                    int childIndex = 0;
                                                                    while (childIndex < childCount) {
                                                                        Object child = children.get(childIndex);
                                                                        childIndex++;
                                                                        representationElement.removeChild((Element) child);
                                                                    }
                                                                }
                                                                // The replacement always advertises AC-3 at 48000
                                                                // Hz, 640000 bit/s and 6 channels, whatever the
                                                                // source bitrate.
                                                                representationElement.setAttribute("mimeType", "audio/mp4");
                                                                representationElement.setAttribute("codecs", "ac-3");
                                                                representationElement.setAttribute("audioSamplingRate", "48000");
                                                                representationElement.setAttribute("bandwidth", "640000");
                                                                Element channelConfiguration = document.createElementNS(root.getNamespaceURI(),
                                                                        "AudioChannelConfiguration");
                                                                channelConfiguration.setAttribute("schemeIdUri",
                                                                        "urn:mpeg:dash:23003:3:audio_channel_configuration:2011");
                                                                channelConfiguration.setAttribute("value", "6");
                                                                representationElement.appendChild(channelConfiguration);
                                                                Element segmentList = document.createElementNS(root.getNamespaceURI(),
                                                                        "SegmentList");
                                                                segmentList.setAttribute("timescale", "48000");
                                                                segmentList.setAttribute("startNumber", "1");
                                                                Element initialization = document.createElementNS(root.getNamespaceURI(),
                                                                        "Initialization");
                                                                initialization.setAttribute("sourceURL", trackUrl + "/init.mp4");
                                                                segmentList.appendChild(initialization);
                                                                Node timeline = document.createElementNS(root.getNamespaceURI(),
                                                                        "SegmentTimeline");
                                                                int contiguousCount = contiguous.size();
                                                                int contiguousIndex = 0;
                                                                while (contiguousIndex < contiguousCount) {
                                                                    Object segmentItem = contiguous.get(contiguousIndex);
                                                                    contiguousIndex++;
                                                                    Segment segment = (Segment) segmentItem;
                                                                    byte[] template = Mp4Writer.initSegment;
                                                                    long start = Mp4Writer.roundToFrameDuration(segment.startUs);
                                                                    long end = Mp4Writer.roundToFrameDuration(segment.endUs);
                                                                    // A segment that collapses to zero length after
                                                                    // Mp4Writer.toTimescale aborts the rewrite.
                                                                    if (end <= start) {
                                                                        throw new IllegalArgumentException("Failed requirement.");
                                                                    }
                                                                    Element timelineEntry = document.createElementNS(root.getNamespaceURI(),
                                                                            "S");
                                                                    timelineEntry.setAttribute("t", String.valueOf(start));
                                                                    timelineEntry.setAttribute("d", String.valueOf(end - start));
                                                                    timeline.appendChild(timelineEntry);
                                                                }
                                                                segmentList.appendChild(timeline);
                                                                Iterator indices = kotlin.collections.CollectionsKt.getIndices(contiguous).iterator();
                                                                while (indices.hasNext()) {
                                                                    int segmentNumber = ((kotlin.collections.IntIterator) indices).nextInt();
                                                                    Element segmentUrlElement = document.createElementNS(root.getNamespaceURI(),
                                                                            "SegmentURL");
                                                                    segmentUrlElement.setAttribute("media",
                                                                            trackUrl + "/" + segmentNumber + ".m4s");
                                                                    segmentList.appendChild(segmentUrlElement);
                                                                }
                                                                representationElement.appendChild(segmentList);
                                                                convertedElements.add(representationElement);
                                                                converted++;
                                                                elementIndex = nextElementIndex;
                                                                continue;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                elementIndex = nextElementIndex;
                            }
                            if (!convertedElements.isEmpty()) {
                                // Set-level segment info moves down to the representations that kept their audio
                                ArrayList setLevelSegments = new ArrayList<>();
                                Iterator tagIterator = segmentTags.iterator();
                                while (tagIterator.hasNext()) {
                                    kotlin.collections.CollectionsKt.addAll(setLevelSegments, childrenByLocalName(setElement, (String) tagIterator.next()));
                                }
                                int elementCount = representationElements.size();
                                int elementPosition = 0;
                                representations:
                                while (elementPosition < elementCount) {
                                    Object elementItem = representationElements.get(elementPosition);
                                    elementPosition++;
                                    Element representationElement = (Element) elementItem;
                                    // A representation that already has its own SegmentTemplate,
                                    // SegmentList or SegmentBase keeps it and gets no copies.
                                    if (!convertedElements.contains(representationElement)) {
                                        if (!segmentTags.isEmpty()) {
                                            Iterator tags = segmentTags.iterator();
                                            while (tags.hasNext()) {
                                                if (!childrenByLocalName(representationElement, (String) tags.next()).isEmpty()) {
                                                    continue representations;
                                                }
                                            }
                                        }
                                        int segmentInfoCount = setLevelSegments.size();
                                        int segmentInfoIndex = 0;
                                        while (segmentInfoIndex < segmentInfoCount) {
                                            Object segmentInfo = setLevelSegments.get(segmentInfoIndex);
                                            segmentInfoIndex++;
                                            representationElement.appendChild(((Element) segmentInfo).cloneNode(true));
                                        }
                                    }
                                }
                                // The set-level elements are removed only after the unconverted
                                // representations hold copies. Left on the set, they would also
                                // apply to the converted representations.
                                int segmentInfoCount = setLevelSegments.size();
                                int segmentInfoIndex = 0;
                                while (segmentInfoIndex < segmentInfoCount) {
                                    Object segmentInfo = setLevelSegments.get(segmentInfoIndex);
                                    segmentInfoIndex++;
                                    setElement.removeChild((Element) segmentInfo);
                                }
                            }
                            setIndex = nextSetIndex;
                            continue;
                        }
                        setIndex = nextSetIndex;
                    }
                    // With nothing converted, the original bytes are returned instead of a
                    // reserialized copy.
                    if (converted == 0) {
                        server.setStatus("\u043d\u0435\u0442 \u043f\u043e\u0434\u0445\u043e\u0434\u044f\u0449\u0435\u0439 Opus 5.1; \u0438\u0441\u0445\u043e\u0434\u043d\u043e\u0435 \u0430\u0443\u0434\u0438\u043e");
                        return bs;
                    }
                    StringWriter writer = new StringWriter();
                    TransformerFactory.newInstance().newTransformer()
                            .transform(new DOMSource(document), new StreamResult(writer));
                    String xml = writer.toString();
                    byte[] bytes = xml.getBytes(kotlin.text.Charsets.UTF_8);
                    // The rewritten manifest must still parse and contain every AC-3 representation
                    Iterable rewrittenSets = new DashManifestParser().parse(url, new ByteArrayInputStream(bytes)).getPeriod(0).adaptationSets;
                    int ac3Count = 0;
                    for (AdaptationSet rewrittenSet : (Iterable<AdaptationSet>) rewrittenSets) {
                        List representations = rewrittenSet.representations;
                        int count;
                        if (representations.isEmpty()) {
                            count = 0;
                        } else {
                            Iterator iterator = representations.iterator();
                            count = 0;
                            while (iterator.hasNext()) {
                                if (Intrinsics.areEqual(((Representation) iterator.next()).format.sampleMimeType, "audio/ac3") && ++count < 0) {
                                    kotlin.collections.CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        ac3Count += count;
                    }
                    // The reserialized manifest must yield at least as many audio/ac3
                    // representations as were converted; otherwise the rewrite is abandoned with
                    // an exception.
                    if (ac3Count < converted) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    server.setStatus("\u0433\u043e\u0442\u043e\u0432 \u00b7 \u0430\u0443\u0434\u0438\u043e\u0434\u043e\u0440\u043e\u0436\u0435\u043a "
                            + converted
                            + "; \u0432\u0438\u0434\u0435\u043e \u0431\u0435\u0437 \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0439");
                    return bytes;
                }
            }
            server.setStatus("\u043d\u0435\u043f\u043e\u0434\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0435\u043c\u044b\u0439 DASH; \u0438\u0441\u0445\u043e\u0434\u043d\u043e\u0435 \u0430\u0443\u0434\u0438\u043e");
            return bs;
        } catch (Throwable undeclared) {
            // Checked exceptions from the XML calls and server.fetch leave through rethrow
            // unchanged, without being wrapped.
            throw rethrow(undeclared);
        }
    }

    // Child elements whose local name (or tag name without namespace) equals the given name
    public static ArrayList childrenByLocalName(Element element, String name) {
        // Only direct children are scanned, in document order; text, comment and other non-element
        // nodes are skipped.
        int length = element.getChildNodes().getLength();
        int index = 0;
        kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, length);
        ArrayList children = new ArrayList<>();
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            int position = ((kotlin.collections.IntIterator) iterator).nextInt();
            Node node = element.getChildNodes().item(position);
            Element child;
            if (node instanceof Element) {
                child = (Element) node;
            } else {
                child = null;
            }
            if (child != null) {
                children.add(child);
            }
        }
        ArrayList matches = new ArrayList<>();
        int size = children.size();
        while (index < size) {
            Object item = children.get(index);
            index++;
            Element child = (Element) item;
            String localName = child.getLocalName();
            if (localName == null) {
                localName = child.getTagName();
            }
            if (Intrinsics.areEqual(localName, name)) {
                matches.add(item);
            }
        }
        return matches;
    }

    /**
     * Pixel sizes are density-scaled and truncated: 48 dp at density 2.625 gives 126 px.
     */
    public static Button createDeleteAllButton(Context context) {
        DownloadCallbacks callbacks = new DownloadCallbacks(context, 0);
        Button button = new Button(context);
        button.setText("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0432\u0441\u0451");
        button.setAllCaps(false);
        button.setTextSize(13.0F);
        button.setTextColor(-1);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMinHeight(0);
        button.setMinimumHeight(0);
        float padding = 8;
        button.setPadding((int) (button.getResources().getDisplayMetrics().density * padding), 0,
                (int) (button.getResources().getDisplayMetrics().density * padding), 0);
        Drawable background = context.getDrawable(2131230851);
        button.setBackground(background != null ? background.mutate() : null);
        button.setBackgroundTintList(null);
        button.setStateListAnimator(null);
        button.setOnClickListener(new TvClickListener(9, callbacks));
        button.setTag("download_delete_all");
        float density = button.getResources().getDisplayMetrics().density;
        int minHeight = (int) (48 * density);
        button.setMinHeight(minHeight);
        button.setMinimumHeight(minHeight);
        int horizontalPadding = (int) (14 * density);
        int verticalPadding = (int) (padding * density);
        button.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        button.setTextSize(14.0F);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(17);
        button.setSingleLine(true);
        Drawable focusBackground = context.getDrawable(2131230842);
        button.setBackground(focusBackground != null ? focusBackground.mutate() : null);
        Drawable iconSource = context.getDrawable(2131231099);
        Drawable icon;
        if (iconSource != null) {
            icon = iconSource.mutate();
        } else {
            icon = null;
        }
        if (icon != null) {
            int iconSize = (int) (18 * density);
            icon.setBounds(0, 0, iconSize, iconSize);
        }
        button.setCompoundDrawablesRelative(icon, null, null, null);
        button.setCompoundDrawablePadding((int) (7 * density));
        button.setContentDescription("\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0432\u0441\u0451 \u0441\u043a\u0430\u0447\u0430\u043d\u043d\u043e\u0435");
        return button;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
