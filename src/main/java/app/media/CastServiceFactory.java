/*
 * Kotlin Function0 that builds one of two helper objects around a WebCastService, chosen by the
 * type passed to the constructor; each invoke call creates a new instance.
 */
package app.media;

import android.content.Context;
import io.lift.app.cast.WebCastService;

// Создаёт объект для сервиса в зависимости от типа.
public final class CastServiceFactory implements kotlin.jvm.functions.Function0 {
    public final WebCastService service;
    public final int type;

    public CastServiceFactory(WebCastService service, int p) {
        this.type = p;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        Context context = this.service;
        switch (type) {
            case 0:
                // Type 0 gets the application context; every other type gets the service itself.
                return new app.media.ProgressReporter(context.getApplicationContext());

            default:
                return new app.media.PlaybackRouter(context);
        }
    }
}
