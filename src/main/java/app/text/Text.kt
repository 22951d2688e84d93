package app.text

typealias TextFormatParser = androidx.media3.extractor.text.SubtitleParser
typealias OutputOptions = androidx.media3.extractor.text.SubtitleParser.OutputOptions
