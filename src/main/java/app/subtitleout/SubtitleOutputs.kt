package app.subtitleout

import androidx.media3.common.util.Consumer
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.LegacySubtitleUtil
import androidx.media3.extractor.text.Subtitle
import androidx.media3.extractor.text.SubtitleParser

object SubtitleOutputs {
    /** Hands the subtitle's cues to [output] as the output options ask (start time, all or only after it). */
    @JvmStatic
    fun emitCues(subtitle: Subtitle, options: SubtitleParser.OutputOptions, output: Consumer<CuesWithTiming>) =
        LegacySubtitleUtil.toCuesWithTiming(subtitle, options, output)
}
