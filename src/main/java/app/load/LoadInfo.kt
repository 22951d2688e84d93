package app.load

import android.net.Uri
import androidx.media3.datasource.DataSpec

/** What one load fetched: its spec, the URI and headers of the source last opened, and the byte count. */
class LoadInfo(builder: LoadInfoBuilder) {
    val loadTaskId: Long = builder.loadTaskId
    val dataSpec: DataSpec = builder.dataSpec
    val uri: Uri = builder.uri
    val responseHeaders: Map<String, List<String>> = builder.responseHeaders
    val elapsedRealtimeMs: Long = builder.elapsedRealtimeMs
    val bytesLoaded: Int = builder.bytesLoaded
}
