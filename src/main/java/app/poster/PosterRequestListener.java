package app.poster;

import coil3.request.ErrorResult;
import coil3.request.ImageRequest;
import coil3.request.SuccessResult;

/**
 * The request listener of one poster attempt: its result goes to a PosterTask on the main handler,
 * with the attempt, mirror host and URL it was started with, so a stale attempt is ignored there.
 */
public final class PosterRequestListener implements ImageRequest.Listener {
    public final PosterTarget target;
    public final Integer attempt;
    public final String host;
    public final String url;

    public PosterRequestListener(PosterTarget target, Integer attempt, String host, String url) {
        this.target = target;
        this.attempt = attempt;
        this.host = host;
        this.url = url;
    }

    @Override
    public void onError(ImageRequest request, ErrorResult result) {
        PosterLoader.handler.post(new PosterTask(target, attempt, result, host, url));
    }

    @Override
    public void onSuccess(ImageRequest request, SuccessResult result) {
        PosterLoader.handler.post(new PosterTask(target, attempt, host, result, url));
    }
}
