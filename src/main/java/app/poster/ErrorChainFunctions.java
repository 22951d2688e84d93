package app.poster;

import kotlin.jvm.functions.Function1;

import coil3.network.HttpException;

/**
 * The functions PosterTask walks a failed load's cause chain with: each step goes to the cause, an
 * HttpException carries the status, and every cause is named by its class in the report summary.
 */
public final class ErrorChainFunctions {
    public static final Function1<Throwable, Throwable> statusCauses = Throwable::getCause;
    public static final Function1<Throwable, Boolean> httpExceptionFilter = error -> error instanceof HttpException;
    public static final Function1<Throwable, Throwable> ioCauses = Throwable::getCause;
    public static final Function1<Throwable, Throwable> summaryCauses = Throwable::getCause;
    public static final Function1<Throwable, CharSequence> causeLabel = error -> error.getClass().getSimpleName();

    private ErrorChainFunctions() {
    }
}
