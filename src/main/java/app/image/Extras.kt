package app.image

import coil3.Extras as CoilExtras
import coil3.getExtra
import coil3.request.ImageRequest
import coil3.request.Options

/** coil Extras holding exactly [values] (null values left out). */
fun Extras(values: Map<CoilExtras.Key<*>, Any?>): CoilExtras = CoilExtras.Builder(values.filterValues { it != null }.mapValues { it.value!! }).build()

/** The image loader that the request service resolves requests for. */
typealias SdkHolder = coil3.ImageLoader

/** Reads an extra of a request or of its options, falling back to the key's default. */
object RequestExtras {
    @JvmStatic
    fun <T> fromRequest(request: ImageRequest, key: CoilExtras.Key<T>): T = request.getExtra(key)

    @JvmStatic
    fun <T> fromOptions(options: Options, key: CoilExtras.Key<T>): T = options.getExtra(key)
}
