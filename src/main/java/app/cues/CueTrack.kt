package app.cues

import androidx.media3.extractor.text.Subtitle
import androidx.media3.extractor.text.webvtt.WebvttAccess
import androidx.media3.extractor.text.webvtt.WebvttCueInfo

/** The cues of one WebVTT file as a media3 subtitle. */
fun CueTrack(cues: List<WebvttCueInfo>): Subtitle = WebvttAccess.newSubtitle(cues)
