package androidx.media3.extractor.text.webvtt;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.text.Subtitle;

import java.util.List;

/** The package-private WebVTT helpers that app.subtitle's parser pieces call. */
public final class WebvttAccess {
    private WebvttAccess() {
    }

    public static Subtitle newSubtitle(List<WebvttCueInfo> cues) {
        return new WebvttSubtitle(cues);
    }

    public static void skipWhitespaceAndComments(ParsableByteArray input) {
        WebvttCssParser.skipWhitespaceAndComments(input);
    }

    public static String parseNextToken(ParsableByteArray input, StringBuilder builder) {
        return WebvttCssParser.parseNextToken(input, builder);
    }
}
