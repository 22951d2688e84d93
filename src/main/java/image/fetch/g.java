package image.fetch;

public interface g {
    /**
     * Suspending fetch. c_2 returns either an ImageFetchResult or a SourceFetchResult.
     */
    Object a(W3.Continuation continuation);
}
