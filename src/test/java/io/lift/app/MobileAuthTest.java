package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import api.ApiStub;
import app.api.ApiClient;
import app.api.AppApiDomainManager;
import app.favorites.LocalSyncRepository;
import app.update.UiMode;
import io.lift.app.mobile.MobileMainActivity;
import io.lift.app.nativeui.tv.NativeTvMainActivity;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The account jobs on the mobile profile (sign-in sheet, the account row's session usage, the
 * sessions sheet) and the TV account dialog's logout, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileAuthTest {
    private ApiStub stub;
    private MobileMainActivity shell;

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        // The sync store is a process singleton; each test is a fresh install.
        LocalSyncRepository.instance = null;
        io.lift.app.storage.StorageDatabase.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        AppApiDomainManager.getInstance(app).save(stub.baseUrl());
        app.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE).edit()
                .putString("ui_mode_override", UiMode.MOBILE.identifier).commit();
    }

    @After
    public void stopStub() {
        if (stub != null) stub.stop();
    }

    /** The profile's account row opens the sign-in sheet; a sign-in shows the account and its session usage. */
    @Test
    public void signInFromTheProfileShowsTheAccountAndItsUsage() throws Exception {
        String email = registered();
        signIn(email, "secret1");
        waitFor(() -> texts(root()).contains(email + "\nСессии: 2 из 3")); // the mailed code's confirmation signed in once too
        assertFalse(token().isEmpty());
    }

    /** P1 error path: a wrong password keeps the sheet open with the server's refusal; nothing is stored. */
    @Test
    public void wrongPasswordIsRefusedOnTheSheet() throws Exception {
        String email = registered();
        View sheet = openSignIn();
        fill(sheet, email, "wrong12");
        click(sheet, "Войти");
        waitFor(() -> texts(sheet).contains("Неверный email или пароль."));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", token());
        assertTrue(texts(root()).contains("Вход не выполнен"));
    }

    /**
     * L2/L3 for a premium account (the stand-in's billing marks it paid; the app learns it from session-usage):
     * the mobile details' download options, in file mode, queue the selected season's episodes.
     */
    @Test
    public void premiumAccountQueuesTheSeasonFromTheDownloadOptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String email = registered();
        stub.setPremium(email, true);
        signIn(email, "secret1");
        waitFor(() -> texts(root()).contains(email + "\nСессии: 2 из 3"));
        waitFor(() -> app.session.AuthSessionState.isSessionValid(context));
        // File downloads of H.264, as the download settings' type and codec choices save them.
        app.download2.DownloadSettings.setFileMode(context, true);
        app.download2.VideoCodecs.setVideoCodec(context, "h264");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        Intent open = app.player.PlayerUtils.createDetailsIntent(context, "201", stub.baseUrl());
        View page = Robolectric.buildActivity(io.lift.app.nativeui.mobile.NativeMobileDetailsActivity.class, open).setup().get()
                .getWindow().getDecorView();
        waitFor(() -> FavoritesTest.button(page, "Скачать") != null);
        android.app.Dialog signInSheet = ShadowDialog.getLatestDialog();
        FavoritesTest.button(page, "Скачать").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != signInSheet);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> texts(dialog).stream().anyMatch(t -> t.endsWith("p"))); // the quality rows of the file
        FavoritesTest.button(dialog, "Скачать сезон").performClick();
        Intent queued = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(io.lift.app.downloads.SeasonDownloadService.class.getName(), queued.getComponent().getClassName());
        assertEquals(texts(dialog).toString(), "[1, 2]", String.valueOf(queued.getStringArrayListExtra("episodes")));
    }

    /** The signed-in account row opens the sessions sheet; ending another device's session revokes it. */
    @Test
    public void sessionsSheetEndsAnotherDevicesSession() throws Exception {
        String email = registered();
        post("/auth/login", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        signIn(email, "secret1");
        waitFor(() -> texts(root()).contains(email + "\nСессии: 3 из 3"));
        findText(root(), email + "\nСессии: 3 из 3").performClick();
        ShadowLooper.idleMainLooper();
        View sessions = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> texts(sessions).contains("Активных сессий: 3"));
        assertTrue(texts(sessions).contains("Это устройство"));
        // Each row's creation time, from the server's ISO time, in this device's zone.
        List<String> rows = texts(sessions).stream().filter(t -> t.startsWith("IP: ")).toList();
        assertEquals(rows.toString(), 3, rows.stream()
                .filter(t -> t.matches("IP: 127\\.0\\.0\\.1\nСоздана: \\d\\d\\.\\d\\d\\.\\d{4}, \\d\\d:\\d\\d \\(UTC[+-]\\d\\d:\\d\\d\\)")).count());
        click(sessions, "Завершить сессию");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("POST /auth/sessions/revoke")));
        String list = post("/auth/sessions/list", "{}", token());
        assertEquals(list, 2, list.split("\"id\"").length - 1);
    }

    /**
     * The TV profile shows a paid account's plan and its expiry (30 days from the payment the stand-in's billing
     * records); its account dialog logs out with its logout button: the session ends on the server and locally.
     */
    @Test
    public void tvAccountDialogLogsOut() throws Exception {
        String email = registered();
        stub.setPremium(email, true);
        String expiry = java.time.Instant.now().plus(30, java.time.temporal.ChronoUnit.DAYS).toString().substring(0, 10);
        signIn(email, "secret1");
        waitFor(() -> !token().isEmpty());
        String session = token();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class).putExtra("native_tv_main_page", "PROFILE");
        NativeTvMainActivity tv = Robolectric.buildActivity(NativeTvMainActivity.class, intent).setup().get();
        waitFor(() -> email.equals(String.valueOf(((TextView) ((ViewGroup) tv.findViewById(R.id.auth_account_row)).getChildAt(0)).getText())));
        TextView usage = (TextView) ((ViewGroup) tv.findViewById(R.id.auth_session_usage_row)).getChildAt(0);
        waitFor(() -> usage.getText().toString().startsWith("Сеансы:"));
        assertEquals("Сеансы: 2 из 3 · Premium до " + expiry, usage.getText().toString());
        tv.findViewById(R.id.auth_account_summary_card).performClick();
        ShadowLooper.idleMainLooper();
        Dialog account = ShadowDialog.getLatestDialog();
        assertEquals(tv.getString(R.string.account_logout), ((TextView) account.findViewById(R.id.btnLogout)).getText().toString());
        account.findViewById(R.id.btnLogout).performClick();
        waitFor(() -> token().isEmpty() && !account.isShowing());
        assertTrue(stub.requests.stream().anyMatch(r -> r.startsWith("POST /auth/logout")));
        assertTrue(post("/auth/sessions/list", "{}", session).contains("unauthorized"));
    }

    /** Done on the sign-in sheet's password field signs in; with a wrong password it shows the refusal. */
    @Test
    public void doneOnThePasswordFieldSignsIn() throws Exception {
        String email = registered();
        View sheet = openSignIn();
        fill(sheet, email, "wrong12");
        List<EditText> inputs = new ArrayList<>();
        collect(sheet, inputs);
        inputs.get(1).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitFor(() -> texts(sheet).contains("Неверный email или пароль."));
        inputs.get(1).setText("secret1");
        inputs.get(1).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(token().isEmpty());
    }

    // ---- steps ----

    private View root() {
        return shell.getWindow().getDecorView();
    }

    private View openSignIn() throws Exception {
        shell = (MobileMainActivity) MobileHomeTest.startMobileShell();
        findDescribed(root(), "Профиль").performClick();
        waitFor(() -> texts(root()).contains("Вход не выполнен"));
        findText(root(), "Вход не выполнен").performClick();
        ShadowLooper.idleMainLooper();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).contains("Забыли пароль?"));
        return sheet;
    }

    private void signIn(String email, String password) throws Exception {
        View sheet = openSignIn();
        fill(sheet, email, password);
        click(sheet, "Войти");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void fill(View sheet, String email, String password) {
        List<EditText> inputs = new ArrayList<>();
        collect(sheet, inputs);
        inputs.get(0).setText(email);
        inputs.get(1).setText(password);
    }

    private String registered() throws Exception {
        String email = "m" + System.nanoTime() + "@example.com";
        post("/auth/register", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null);
        post("/auth/verify-email", "{\"email\":\"" + email + "\",\"code\":\"" + stub.verificationCode(email) + "\"}", null);
        return email;
    }

    /** The session token as the app's HTTP client reads it for its Bearer header (off the main thread: Room). */
    static String token() {
        try {
            ApiClient reader = new ApiClient(RuntimeEnvironment.getApplication(), 6_000L, 12_000L, 15_000L);
            return java.util.concurrent.CompletableFuture.supplyAsync(reader::getAccessToken).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String post(String path, String body, String token) throws Exception {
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

    static void click(View root, String text) {
        View view = findText(root, text);
        assertTrue("no " + text + " in " + texts(root), view != null && view.performClick());
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        try {
            MobileHomeTest.waitFor(done);
        } catch (AssertionError e) {
            System.out.println("requests: " + stub.requests.stream().filter(r -> !r.startsWith("GET /stats")).map(r -> r.replaceAll("\\?.*", "")).toList()
                    + "\nshown: " + (shell == null ? "" : texts(root())));
            throw e;
        }
    }

    static List<String> texts(View view) {
        return MobileHomeTest.texts(view);
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View findDescribed(View view, String text) {
        if (text.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDescribed(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
