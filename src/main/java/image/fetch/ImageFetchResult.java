/*
 * Value type for a fetch that produced a ready image. It records whether the image was sampled and
 * which data source it came from, and two results are equal when all three fields match.
 */
package image.fetch;

import f2.j_2;

import app.imageloader.h_2;

import i4.Intrinsics;

public final class ImageFetchResult implements e_2 {
    public final j_2 image;
    public final boolean isSampled;
    public final h_2 dataSource;

    public ImageFetchResult(j_2 image, boolean isSampled, h_2 dataSource) {
        this.image = image;
        this.isSampled = isSampled;
        this.dataSource = dataSource;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageFetchResult)) {
            return false;
        }
        ImageFetchResult imageFetchResult = (ImageFetchResult) obj;
        // areEqual is null-safe and otherwise delegates to the image's own equals.
        if (!Intrinsics.areEqual(this.image, imageFetchResult.image)) {
            return false;
        }
        if (this.isSampled != imageFetchResult.isSampled) {
            return false;
        }
        // The data source is compared by identity, not by equals.
        if (this.dataSource != imageFetchResult.dataSource) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the image hash and the sampled flag first, then adds the data source hash.
        return this.dataSource.hashCode() + B1.c_2.e(this.image.hashCode() * 31, 31, this.isSampled);
    }

    @Override
    public final String toString() {
        return "ImageFetchResult(image=" + this.image + ", isSampled=" + this.isSampled + ", dataSource=" + this.dataSource + ')';
    }
}
