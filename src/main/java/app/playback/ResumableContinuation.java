package app.playback;

public final class ResumableContinuation extends Y3.c_2 {
    public Object result;
    public int label;
    public final VideoRepository owner;
    public PlayerSession session;
    public String key;

    public ResumableContinuation(VideoRepository videoRepository, Y3.c_2 continuation) {
        super(continuation);
        this.owner = videoRepository;
    }

    @Override
    public final Object k(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadProgress(null, null, this);
    }
}
