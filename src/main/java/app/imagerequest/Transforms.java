package app.imagerequest;

import java.util.List;

import coil3.Extras;
import coil3.request.ImageRequests_androidKt;
import coil3.transform.Transformation;

/** coil's extra holding a request's transformations. */
public final class Transforms {
    public static final Extras.Key<List<Transformation>> KEY = ImageRequests_androidKt.getTransformations(Extras.Key.Companion);

    private Transforms() {
    }
}
