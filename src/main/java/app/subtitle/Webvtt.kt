package app.subtitle

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.text.webvtt.WebvttAccess
import androidx.media3.extractor.text.webvtt.WebvttCssStyle
import androidx.media3.extractor.text.webvtt.WebvttCueParser
import androidx.media3.extractor.text.webvtt.WebvttParserUtil
import java.nio.charset.StandardCharsets
import java.util.regex.Matcher
import java.util.regex.Pattern

typealias CueInfo = androidx.media3.extractor.text.webvtt.WebvttCueInfo

object WebvttHeader {
    /** Reads the "WEBVTT" line; throws ParserException when the data doesn't start with one. */
    @JvmStatic
    fun validate(input: ParsableByteArray) = WebvttParserUtil.validateWebvttHeaderLine(input)
}

/** The scratch state and tokenizer of the CSS in WebVTT STYLE blocks. */
class CssRuleParser {
    @JvmField val builder = StringBuilder()
    @JvmField val buffer = ParsableByteArray()

    companion object {
        @JvmField val VOICE_PATTERN: Pattern = Pattern.compile("\\[voice=\"([^\"]*)\"\\]")
        @JvmField val FONT_SIZE_PATTERN: Pattern = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$")

        @JvmStatic
        fun skipWhitespace(input: ParsableByteArray) = WebvttAccess.skipWhitespaceAndComments(input)

        /** The next identifier or single-character token, or null at the end of the data. */
        @JvmStatic
        fun nextToken(input: ParsableByteArray, builder: StringBuilder): String? = WebvttAccess.parseNextToken(input, builder)

        /** Reads a run of letters, digits and '#', '-', '.', '_' (empty when none is next). */
        @JvmStatic
        fun propertyName(input: ParsableByteArray, builder: StringBuilder): String {
            builder.setLength(0)
            var position = input.position
            val limit = input.limit()
            while (position < limit) {
                val c = input.data[position].toInt().toChar()
                if (c in 'A'..'Z' || c in 'a'..'z' || c in '0'..'9' || c == '#' || c == '-' || c == '.' || c == '_') {
                    position++
                    builder.append(c)
                } else {
                    break
                }
            }
            input.skipBytes(position - input.position)
            return builder.toString()
        }
    }
}

/** One CSS rule of a STYLE block: its target and the properties it sets (-1 = unset). */
class CueStyle {
    @JvmField var targetId = ""
    @JvmField var targetTag = ""
    @JvmField var targetClasses: Set<String> = emptySet()
    @JvmField var targetVoice = ""
    @JvmField var fontFamily: String? = null
    @JvmField var color = 0
    @JvmField var hasColor = false
    @JvmField var backgroundColor = 0
    @JvmField var hasBackgroundColor = false
    @JvmField var lineThrough = -1
    @JvmField var underline = -1
    @JvmField var bold = -1
    @JvmField var italic = -1
    @JvmField var fontSizeUnit = -1
    @JvmField var fontSize = 0f
    @JvmField var rubyPosition = -1
    @JvmField var combineUpright = false

    /** The same rule as media3's style, for its cue parser. */
    fun toWebvttStyle(): WebvttCssStyle {
        val style = WebvttCssStyle()
        style.setTargetId(targetId)
        style.setTargetTagName(targetTag)
        style.setTargetClasses(targetClasses.toTypedArray())
        style.setTargetVoice(targetVoice)
        style.setFontFamily(fontFamily)
        if (hasColor) style.setFontColor(color)
        if (hasBackgroundColor) style.setBackgroundColor(backgroundColor)
        if (lineThrough != -1) style.setLinethrough(lineThrough == 1)
        if (underline != -1) style.setUnderline(underline == 1)
        if (bold != -1) style.setBold(bold == 1)
        if (italic != -1) style.setItalic(italic == 1)
        if (fontSizeUnit != -1) {
            style.setFontSizeUnit(fontSizeUnit)
            style.setFontSize(fontSize)
        }
        if (rubyPosition != -1) style.setRubyPosition(rubyPosition)
        style.setCombineUpright(combineUpright)
        return style
    }
}

object CueBlockParser {
    /** The timing line of a cue: "start --> end" and its settings. */
    @JvmField val TIMING_PATTERN: Pattern = WebvttCueParser.CUE_HEADER_PATTERN

    /**
     * Parses the cue whose timing line [matcher] matched (after the identifier [id], if any): its
     * text runs to the next empty line or the end of [input], which is left after it. Null when
     * the timing can't be parsed.
     */
    @JvmStatic
    fun parseCue(id: String?, matcher: Matcher, input: ParsableByteArray, styles: List<CueStyle>): CueInfo? {
        val block = StringBuilder()
        if (id != null) block.append(id).append('\n')
        block.append(matcher.group(0)).append('\n')
        while (true) {
            val line = input.readLine(StandardCharsets.UTF_8)
            if (line.isNullOrEmpty()) break
            block.append(line).append('\n')
        }
        return WebvttCueParser.parseCue(ParsableByteArray(block.toString().toByteArray(StandardCharsets.UTF_8)), styles.map { it.toWebvttStyle() })
    }
}
