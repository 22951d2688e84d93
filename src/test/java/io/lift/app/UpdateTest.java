package io.lift.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.update.HardwareAttestationProbe;

import java.net.BindException;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1 (crash and exit reports), against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private ApiStub stub;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    /** S1: an uncaught exception is kept by the crash reporter and sent as GET /stats by the next start's probe. */
    @Test
    public void crashIsReportedOnTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in worker", new ArithmeticException("root"));
        }, "crashing-worker");
        worker.start();
        worker.join();
        // The next process start runs the exit-stats probe (LiftApplication's startup thread).
        new HardwareAttestationProbe((LiftApplication) app, 0).invoke();
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /stats?") && r.contains("type=fatal_java")));
        String sent = stub.requests.stream().filter(r -> r.contains("type=fatal_java")).findFirst().get();
        Uri report = Uri.parse(stub.baseUrl() + sent.substring(4));
        assertTrue(sent, report.getQueryParameter("description").contains("IllegalStateException: boom in worker <- java.lang.ArithmeticException: root"));
        assertTrue(sent, report.getQueryParameter("state").contains("thread=crashing-worker"));
        assertTrue(sent, "app_exit".equals(report.getQueryParameter("sub")));
    }
}
