package app.media;

/**
 * A queued offline download as KeyComparator's default kind orders it: by the priority its
 * request carries, a missing priority counting as 0.
 */
public final class OfflineDownload {
    public final Request request;

    public OfflineDownload(Request request) {
        this.request = request;
    }

    /** What was asked for; priority may be absent. */
    public static final class Request {
        public final Integer priority;

        public Request(Integer priority) {
            this.priority = priority;
        }
    }
}
