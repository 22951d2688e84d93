package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.TextViewKt;

import api.ApiStub;
import app.api.ApiClient;
import app.favorites.LocalSyncRepository;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account jobs on the TV profile page (AuthFragment): registration with the mailed code, login
 * with a wrong and the right password, against the API stand-in on the loopback origin the app allows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static ApiStub stub;
    private static NativeTvMainActivity tv;

    @Before
    public void freshProcess() throws Exception {
        FreshProcess.reset();
    }

    @BeforeClass
    public static void startStub() throws Exception {
        // UrlPolicy admits http://127.0.0.1:8080 only; wait while another run holds the port.
        for (int i = 0; stub == null; i++) {
            try {
                stub = ApiStub.start(Path.of("../stubs/servers/api/catalog.json").toFile().exists()
                        ? Path.of("../stubs/servers/api/catalog.json") : Path.of("stubs/servers/api/catalog.json"), 8080);
            } catch (BindException e) {
                if (i > 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Test
    public void wrongPasswordThenRegisterWithMailedCode() throws Exception {
        String old = "old" + System.nanoTime() + "@example.com";
        post("/auth/register", "{\"email\":\"" + old + "\",\"password\":\"secret1\"}");
        post("/auth/verify-email", "{\"email\":\"" + old + "\",\"code\":\"" + stub.verificationCode(old) + "\"}");
        View dialog = openSignIn();
        // While the e-mail step checks the address, the form says so. The texts it shows are recorded: when the check's
        // request ends before its job suspends (the main thread waiting for a core), the job ends within the click.
        ((EditText) dialog.findViewById(R.id.et_forgot_email)).setText(old);
        View next = dialog.findViewById(R.id.btn_forgot_cancel);
        List<String> hints = new ArrayList<>();
        TextViewKt.doOnTextChanged(dialog.findViewById(R.id.tv_forgot_hint), (text, start, before, count) -> {
            hints.add(String.valueOf(text));
            return Unit.INSTANCE;
        });
        next.performClick();
        assertEquals("Проверяем email…", hints.stream().findFirst().orElse(""));
        waitFor(next::isEnabled);
        // Login with a wrong password: the form shows the server's refusal and stores nothing.
        waitFor(() -> dialog.findViewById(R.id.et_forgot_code_password).isShown());
        submit(dialog, R.id.et_forgot_code_password, "wrong12");
        String refused = RuntimeEnvironment.getApplication().getString(2131820790);
        waitFor(() -> refused.contentEquals(((TextView) dialog.findViewById(R.id.tv_forgot_hint)).getText()));
        assertEquals("", token());
        // Back to the e-mail step; a new address registers and confirms the mailed code.
        dialog.findViewById(R.id.btn_forgot_back).performClick();
        waitFor(() -> dialog.findViewById(R.id.et_forgot_email).isShown());
        String email = "new" + System.nanoTime() + "@example.com";
        submit(dialog, R.id.et_forgot_email, email);
        waitFor(() -> dialog.findViewById(R.id.et_forgot_code_password).isShown());
        ((EditText) dialog.findViewById(R.id.et_forgot_code_password_confirm)).setText("secret1");
        submit(dialog, R.id.et_forgot_code_password, "secret1");
        waitFor(() -> stub.verificationCode(email) != null && dialog.findViewById(R.id.et_forgot_suggestion).isShown());
        submit(dialog, R.id.et_forgot_suggestion, stub.verificationCode(email));
        assertSignedIn(email);
    }

    /** Opens the TV profile page as the side menu does and presses the account card. */
    private static View openSignIn() {
        // The sync store is a process singleton; each test is a fresh install.
        LocalSyncRepository.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_api_domains", Context.MODE_PRIVATE).edit()
                .putString("active_base_url", stub.baseUrl()).commit();
        Intent intent = new Intent(app, NativeTvMainActivity.class).putExtra("native_tv_main_page", "PROFILE");
        tv = Robolectric.buildActivity(NativeTvMainActivity.class, intent).setup().get();
        tv.findViewById(R.id.auth_account_summary_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.et_forgot_email) != null) return dialog.getWindow().getDecorView();
        }
        throw new AssertionError("no sign-in dialog: " + rowText(R.id.auth_account_row) + " " + ShadowDialog.getShownDialogs());
    }

    private static void submit(View dialog, int field, String text) throws InterruptedException {
        ((EditText) dialog.findViewById(field)).setText(text);
        View button = dialog.findViewById(R.id.btn_forgot_cancel);
        assertTrue(button.performClick());
        // The form's buttons stay disabled while its request runs.
        waitFor(button::isEnabled);
    }

    private static void assertSignedIn(String email) throws Exception {
        waitFor(() -> !token().isEmpty());
        // The stub answers the session list only to the bearer of a live session.
        String reply = post("/auth/sessions/list", "{}", token());
        assertTrue(reply, reply.contains("\"current\":true"));
        // The profile page shows the signed-in account.
        waitFor(() -> email.equals(rowText(R.id.auth_account_row)));
    }

    private static String rowText(int row) {
        return String.valueOf(((TextView) ((ViewGroup) tv.findViewById(row)).getChildAt(0)).getText());
    }

    /** The session token as the app's HTTP client reads it for its Bearer header (off the main thread: Room). */
    private static String token() {
        try {
            ApiClient reader = new ApiClient(RuntimeEnvironment.getApplication(), 6_000L, 12_000L, 15_000L);
            return java.util.concurrent.CompletableFuture.supplyAsync(reader::getAccessToken).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String post(String path, String body) throws Exception {
        return post(path, body, null);
    }

    private static String post(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) System.out.println("requests: " + stub.requests.stream().filter(r -> !r.startsWith("GET /stats")).map(r -> r.replaceAll("\\?.*", "")).toList() + " rows: " + (tv == null ? "" : rowText(R.id.auth_account_row) + " / " + rowText(R.id.auth_session_usage_row)) + " status: " + (ShadowDialog.getLatestDialog() == null ? "" : ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_forgot_hint)).getText()));
        assertTrue(condition.getAsBoolean());
    }
}
