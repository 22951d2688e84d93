package app.media;

// Function reference to a local "active" function of the stream: kind 0 is from prepare, kind 1 from writeWindow.
public final class DashStreamAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final DashStream stream;
    public final int windowIndex;

    public DashStreamAction(DashStream stream, int windowIndex, int kind) {
        // kind 1 checks as writeWindow does; any other kind as prepare does.
        this.kind = kind;
        this.stream = stream;
        this.windowIndex = windowIndex;
    }

    @Override
    public final Object invoke() {
        // The window index is passed through unchanged, and Unit is returned because the target
        // yields no result.
        switch (this.kind) {
            case 0:
                DashStream.requireCurrentSeek(this.stream, this.windowIndex);
                return kotlin.Unit.INSTANCE;
            default:
                DashStream.requireCurrent(this.stream, this.windowIndex);
                return kotlin.Unit.INSTANCE;
        }
    }
}
