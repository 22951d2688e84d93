package app.util.view;

public final class ErrorFallbackMapper implements h4.l {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ErrorFallbackMapper INSTANCE = new ErrorFallbackMapper();

    // Supplies no image for any request.
    @Override
    public final Object a(Object input) {
        return null;
    }
}
