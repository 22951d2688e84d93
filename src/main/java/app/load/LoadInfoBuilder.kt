package app.load

import android.net.Uri
import androidx.media3.datasource.DataSpec

/** The fields of one finished load, filled in by PlayerUtils.executePost before it builds a LoadInfo. */
class LoadInfoBuilder(val loadTaskId: Long, val dataSpec: DataSpec, val elapsedRealtimeMs: Long) {
    var uri: Uri = dataSpec.uri
    var responseHeaders: Map<String, List<String>> = emptyMap()
    var bytesLoaded: Int = 0
}
