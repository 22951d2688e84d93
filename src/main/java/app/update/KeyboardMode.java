package app.update;

import android.content.Context;

import app.api.ClientErrorReporter;

import java.util.Collections;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * ErrorReporter's report job (the minified name the launch site gives it): sends the signer-read
 * detail of an UNAVAILABLE signature check once, through the app's API error report.
 */
public final class KeyboardMode implements Function2<Object, Continuation<? super Unit>, Object> {
    public final Context context;
    public final String detail;
    public final ErrorReporter reporter;

    public KeyboardMode(Context context, String detail, ErrorReporter reporter, Continuation<?> completion) {
        this.context = context;
        this.detail = detail;
        this.reporter = reporter;
    }

    @Override
    public Object invoke(Object scope, Continuation<? super Unit> continuation) {
        ClientErrorReporter.INSTANCE.report(this.context, SignatureStatus.UNAVAILABLE.name(),
                Collections.singletonMap("detail", this.detail));
        return Unit.INSTANCE;
    }
}
