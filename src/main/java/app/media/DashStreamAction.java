package app.media;

// Function reference to a local "active" function of the stream: kind 0 is from prepare, kind 1 from writeWindow.
public final class DashStreamAction extends i4.g implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final DashStream stream;
    public final int windowIndex;

    public DashStreamAction(DashStream stream, int windowIndex, int kind) {
        // kind must be 0 or 1. The description here and the dispatch in b() choose their targets
        // differently for any other value.
        super(0, i4.h_2.class, "active", kind == 1 ? "writeWindow$active$25(Lio/lift/app/cast/DlnaDashMp4Stream;I)V" : "prepare$active(Lio/lift/app/cast/DlnaDashMp4Stream;I)V", 0);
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
                DashStream.prepare$active(this.stream, this.windowIndex);
                return kotlin.Unit.INSTANCE;
            default:
                DashStream.writeWindow$active$25(this.stream, this.windowIndex);
                return kotlin.Unit.INSTANCE;
        }
    }
}
