package app.imageloader

import android.graphics.ImageDecoder
import app.imagedata.BitmapImage
import app.imagerequest.ImageOptions
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

// kind 0 decodes a DecodeSource, kind 1 decodes an ImageDecoder.Source
class BitmapDecoder {
    val kind: Int
    val scope: ImageOptions
    val block: Semaphore
    val source: Any
    val resource: Any

    constructor(source: DecodeSource, scope: ImageOptions, event: Semaphore, pass: DecoderConfig) {
        this.kind = 0
        this.source = source
        this.scope = scope
        this.block = event
        this.resource = pass
    }

    constructor(source: ImageDecoder.Source, resource: AutoCloseable, flags: ImageOptions, pass: Semaphore) {
        this.kind = 1
        this.source = source
        this.resource = resource
        this.scope = flags
        this.block = pass
    }

    /**
     * The semaphore permit is held for the whole decode, so its permit count caps how many decodes
     * run at once.
     */
    suspend fun decode(): Any? {
        if (kind == 0) {
            return block.withPermit {
                // runInterruptible lets cancellation interrupt the blocking decode instead of
                // waiting for it to finish.
                runInterruptible {
                    (source as DecodeSource).decode(scope, resource as DecoderConfig)
                }
            }
        } else {
            return block.withPermit {
                // the resource is closed once decoding is done
                (resource as AutoCloseable).use {
                    var isSampled = false
                    // ImageDecoder calls the header callback before it decodes pixels, so
                    // isSampled is already set when the bitmap returns.
                    val bitmap = ImageDecoder.decodeBitmap(source as ImageDecoder.Source) { info, decoder ->
                        isSampled = scope.applyTo(info, decoder)
                    }
                    DecodeOutput(BitmapImage(bitmap), isSampled)
                }
            }
        }
    }
}
