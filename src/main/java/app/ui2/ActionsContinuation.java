package app.ui2;

/**
 * Holds the state of a suspended startDownload call. savedIndex survives across the suspension.
 */
public final class ActionsContinuation
extends Y3.c_2 {
    public int savedIndex;
    public Object result;
    public int label;
    public final DownloadOptionsDialog owner;

    public ActionsContinuation(DownloadOptionsDialog downloadOptionsDialog, Y3.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = downloadOptionsDialog;
    }

    @Override
    public final Object k(Object object) {
        this.result = object;
        // Sets the sign bit of label before re-entering startDownload with this object.
        this.label |= Integer.MIN_VALUE;
        return DownloadOptionsDialog.startDownload(this.owner, this);
    }
}
