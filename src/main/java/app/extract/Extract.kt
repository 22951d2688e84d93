package app.extract

import androidx.media3.extractor.BinarySearchSeeker

typealias InputSource = androidx.media3.extractor.ExtractorInput
typealias OutputSink = androidx.media3.extractor.ExtractorOutput
typealias SearchResult = BinarySearchSeeker.TimestampSearchResult

/**
 * A search result by its type: -1 the position is past the target (the timestamp read there),
 * -2 it is before the target, 0 the target is at [offset].
 */
fun SearchResult(timestamp: Long, type: Int, offset: Long): BinarySearchSeeker.TimestampSearchResult = when (type) {
    BinarySearchSeeker.TimestampSearchResult.TYPE_POSITION_OVERESTIMATED -> BinarySearchSeeker.TimestampSearchResult.overestimatedResult(timestamp, offset)
    BinarySearchSeeker.TimestampSearchResult.TYPE_POSITION_UNDERESTIMATED -> BinarySearchSeeker.TimestampSearchResult.underestimatedResult(timestamp, offset)
    BinarySearchSeeker.TimestampSearchResult.TYPE_TARGET_TIMESTAMP_FOUND -> BinarySearchSeeker.TimestampSearchResult.targetFoundResult(offset)
    else -> BinarySearchSeeker.TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT
}

/** Finds where a timestamp lies in a stream, for the binary search seeker. */
interface TimestampProbe {
    fun searchForTimestamp(input: InputSource, targetTimestamp: Long): BinarySearchSeeker.TimestampSearchResult

    /** Called once the seek has finished; drops whatever the search kept. */
    fun onSeekFinished() {}
}
