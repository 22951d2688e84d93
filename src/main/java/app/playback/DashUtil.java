package app.playback;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class DashUtil implements PlaybackExtension, PlaybackSourceResolver {
    public static final int parseLeadingInt(String str) {
        String input;
        if (str != null) {
            input = str;
        } else {
            input = "";
        }
        String trimmed = q4.k.g1(input).toString();
        Pattern pattern = Pattern.compile("");
        i4.i_2.d(pattern, "compile(...)");
        i4.i_2.e(trimmed, "input");
        Matcher matcher = pattern.matcher(trimmed);
        i4.i_2.d(matcher, "matcher(...)");
        q4.g match = g0.h_2.d(matcher, 0, trimmed);
        if (match != null) {
            Integer value = q4.r_2.n0(match.b());
            if (value != null) {
                return value.intValue();
            }
        }
        return Integer.MAX_VALUE;
    }

    public static ArrayList toSubtitleTracks(List list) {
        i4.i_2.e(list, "subtitles");
        ArrayList filtered = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PlaybackSubtitle playbackSubtitle = (PlaybackSubtitle) it.next();
            if (!q4.k.I0(playbackSubtitle.url)) {
                filtered.add(playbackSubtitle);
            }
        }
        ArrayList tracks = new ArrayList(S3.o_2.E0(filtered));
        int size = filtered.size();
        int i = 0;
        while (i < size) {
            Object obj = filtered.get(i);
            i++;
            PlaybackSubtitle subtitle = (PlaybackSubtitle) obj;
            f0.L_2 builder = new f0.L_2(Uri.parse(subtitle.url));
            builder.b = f0.U_2.p("");
            String label = subtitle.name;
            if (q4.k.I0(label)) {
                label = "";
            }
            builder.f = label;
            tracks.add(new f0.M_2(builder));
        }
        return tracks;
    }

    public static ArrayList getChildElements(Element element, String str) {
        n4.b_2 range = android.support.v4.media.session.b_2.A0(0, element.getChildNodes().getLength());
        ArrayList children = new ArrayList();
        Iterator it = range.iterator();
        while (((n4.c_2) it).k) {
            Element child = null;
            Node item = element.getChildNodes().item(((S3.z_2) it).a());
            if (item instanceof Element) {
                child = (Element) item;
            }
            if (child != null) {
                children.add(child);
            }
        }
        ArrayList matching = new ArrayList();
        int size = children.size();
        int i = 0;
        while (i < size) {
            Object obj = children.get(i);
            i++;
            Element candidate = (Element) obj;
            String localName = candidate.getLocalName();
            if (localName == null) {
                localName = candidate.getTagName();
            }
            if (i4.i_2.a(localName, str)) {
                matching.add(obj);
            }
        }
        return matching;
    }

    public static final String getAttributeWithFallback(Element element, Element fallback, String str) {
        String attribute = element.getAttribute(str);
        if (q4.k.I0(attribute)) {
            return fallback.getAttribute(str);
        }
        return attribute;
    }

    public static final Integer parseTransferCharacteristics(Element element) {
        ArrayList properties = S3.m_2.e1(getChildElements(element, "EssentialProperty"), getChildElements(element, "SupplementalProperty"));
        Element property = null;
        int size = properties.size();
        int i = 0;
        while (i < size) {
            Element candidate = (Element) properties.get(i);
            i++;
            String schemeIdUri = candidate.getAttribute("schemeIdUri");
            i4.i_2.d(schemeIdUri, "getAttribute(...)");
            if (q4.s_2.p0(schemeIdUri, ":TransferCharacteristics", true)) {
                property = candidate;
                break;
            }
        }
        if (property != null) {
            String value = property.getAttribute("value");
            if (value != null) {
                return q4.r_2.n0(value);
            }
        }
        return null;
    }

    public static VideoRange parseVideoRange(String codecs, Integer transfer, String rangeHint, int mask) {
        Integer codecTransfer = null;
        if ((mask & 2) != 0) {
            transfer = null;
        }
        if ((mask & 4) != 0) {
            rangeHint = null;
        }
        List codecList = q4.k.U0(codecs, new char[]{','}, 0, 6);
        ArrayList normalized = new ArrayList(S3.o_2.E0(codecList));
        Iterator it = codecList.iterator();
        while (it.hasNext()) {
            String trimmed = q4.k.g1((String) it.next()).toString();
            String lowerCase = trimmed.toLowerCase(Locale.ROOT);
            i4.i_2.d(lowerCase, "toLowerCase(...)");
            normalized.add(lowerCase);
        }
        int size = normalized.size();
        int index = 0;
        Object found;
        while (true) {
            if (index >= size) {
                found = null;
                break;
            }
            Object candidate = normalized.get(index);
            index++;
            String codec = (String) candidate;
            if (q4.s_2.x0(codec, "", false) || q4.s_2.x0(codec, "", false) || q4.s_2.x0(codec, "", false) || q4.s_2.x0(codec, "", false)) {
                found = candidate;
                break;
            }
        }
        String codec = (String) found;
        if (codec == null) {
            codec = "";
        }
        boolean matchesFirst = q4.s_2.x0(codec, "", false);
        boolean matchesSecond = q4.s_2.x0(codec, "", false);
        if (matchesFirst || matchesSecond || q4.s_2.x0(codec, "dvav", false) || q4.s_2.x0(codec, "", false) || q4.s_2.x0(codec, "", false)) {
            return VideoRange.DOLBY_VISION;
        }
        List parts = q4.k.U0(codec, new char[]{}, 0, 6);
        String profile = (String) S3.m_2.T0(parts);
        if (i4.i_2.a(profile, "")) {
            String part = (String) S3.m_2.U0(7, parts);
            if (part != null) {
                codecTransfer = q4.r_2.n0(part);
            }
        } else if (i4.i_2.a(profile, "")) {
            String part = (String) S3.m_2.U0(6, parts);
            if (part != null) {
                codecTransfer = q4.r_2.n0(part);
            }
        }
        if (!i4.i_2.a(rangeHint, "") && (transfer == null || transfer.intValue() != 16)) {
            if (codecTransfer != null && codecTransfer.intValue() == 16) {
                return VideoRange.PQ;
            }
            if (i4.i_2.a(rangeHint, "") || (transfer != null && transfer.intValue() == 18)) {
                return VideoRange.HLG;
            }
            if (codecTransfer != null && codecTransfer.intValue() == 18) {
                return VideoRange.HLG;
            }
            if (i4.i_2.a(rangeHint, "")) {
                return VideoRange.SDR;
            }
            Integer[] values = new Integer[5];
            values[0] = 1;
            values[1] = 6;
            values[2] = 13;
            values[3] = 14;
            values[4] = 15;
            List sdrValues = S3.n_2.x0(values);
            if (transfer == null) {
                transfer = codecTransfer;
            }
            if (!S3.m_2.L0(sdrValues, transfer)) {
                return VideoRange.UNKNOWN;
            }
            return VideoRange.SDR;
        }
        return VideoRange.PQ;
    }

    public static float parseFrameRate(String str) {
        float divisor;
        List parts = q4.k.U0(str, new char[]{}, 0, 6);
        String first = (String) S3.m_2.T0(parts);
        if (first == null) {
            return -1.0f;
        }
        Float numerator = q4.q_2.m0(first);
        if (numerator == null) {
            return -1.0f;
        }
        float floatValue = numerator.floatValue();
        if (parts.size() == 2) {
            Float denominator = q4.q_2.m0((String) parts.get(1));
            if (denominator == null) {
                return -1.0f;
            }
            divisor = denominator.floatValue();
        } else {
            divisor = 1.0f;
        }
        float rate = floatValue / divisor;
        Float valueOf = Float.valueOf(rate);
        if (!(Math.abs(rate) <= Float.MAX_VALUE) || !(valueOf.floatValue() > 0.0f)) {
            valueOf = null;
        }
        if (valueOf == null) {
            return -1.0f;
        }
        return valueOf.floatValue();
    }

    public AppContextHolder getInstance(Context context) {
        AppContextHolder instance = AppContextHolder.INSTANCE;
        if (instance == null) {
            synchronized (this) {
                instance = AppContextHolder.INSTANCE;
                if (instance == null) {
                    Context applicationContext = context.getApplicationContext();
                    i4.i_2.d(applicationContext, "getApplicationContext(...)");
                    instance = new AppContextHolder(applicationContext);
                    AppContextHolder.INSTANCE = instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void attach(f0.e0_2 player, h4.a_2 callback) {
        i4.i_2.e(player, "player");
    }

    @Override
    public List listCandidates(NativePlaybackResolvedContext nativePlaybackResolvedContext) {
        return nativePlaybackResolvedContext.mediaItems;
    }

    @Override
    public void release() {
    }

    @Override
    public Object onResult(NativePlaybackOpenRequest nativePlaybackOpenRequest, OpenOfflinePlaybackJob openOfflinePlaybackJob) {
        return null;
    }
}
