package app.util.view;

public final class ErrorFallbackMapper implements kotlin.jvm.functions.Function1 {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ErrorFallbackMapper INSTANCE = new ErrorFallbackMapper();

    // Supplies no image for any request.
    @Override
    public final Object invoke(Object input) {
        return null;
    }
}
