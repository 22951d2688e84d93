package androidx.media3.extractor.ts;

import androidx.media3.common.util.ParsableByteArray;

/** The package-private program stream helper that app.ts.PackReader calls. */
public final class PsAccess {
    private PsAccess() {
    }

    public static long readScrValueFromPack(ParsableByteArray packBuffer) {
        return PsDurationReader.readScrValueFromPack(packBuffer);
    }
}
