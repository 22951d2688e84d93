package app.update;

/**
 * Outcome of a hardware attestation probe whose attested key proved itself: the single instance
 * stands for success, beside UnsupportedResult and FailedResult.
 */
public final class SupportedResult {
    public static final SupportedResult instance = new SupportedResult();

    private SupportedResult() {
    }

    @Override
    public String toString() {
        return "Supported";
    }
}
