package app.p2p;

/**
 * An inclusive range of piece indexes queued for the video fetch in P2pRuntime.fetchPieces. pass
 * is 0 for the first attempt and 1 for the retry of pieces a failed first pass left missing.
 */
public final class PieceRange {
    public final int start;
    public final int end;
    public final int pass;

    public PieceRange(int start, int end, int pass) {
        this.start = start;
        this.end = end;
        this.pass = pass;
    }
}
