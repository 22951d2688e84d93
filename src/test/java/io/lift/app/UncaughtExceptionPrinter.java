package io.lift.app;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The test JVM's first uncaught-exception handler (surefire's listener): the app's crash reporter hands
 * on to it instead of ending the JVM (System.exit(10)) when a background thread that an earlier test
 * left running throws. The exception is printed; the test that owns the thread checks its own results.
 */
public class UncaughtExceptionPrinter extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                System.err.println("Uncaught in " + thread.getName() + ":");
                error.printStackTrace();
            });
        }
    }
}
