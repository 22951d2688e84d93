package io.lift.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.widget.EditText;
import android.view.Display;
import android.view.View;

import androidx.media3.common.Format;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;

import api.ApiStub;
import app.api.AppApiDomainManager;
import app.details.DetailsLauncher;
import app.nativeui.tv.MainPage;
import io.lift.app.nativeui.tv.NativeTvMainActivity;
import io.lift.app.nativeui.tv.details.NativeTvDetailsActivity;
import io.lift.app.player.tv.TvNativePlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs around the players and screens: the TV player's display-mode switching (J2), the problem report and
 * click stats (E5).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    private ApiStub stub;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        FreshProcess.reset();
        stub = FreshProcess.startStub();
        AppApiDomainManager.getInstance(RuntimeEnvironment.getApplication()).save(stub.baseUrl());
    }

    @After
    public void stopStub() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (stub != null) stub.stop();
    }

    /**
     * J2: on a TV whose display offers 4K and 1080p modes, the player menu's AFR row switches frame-rate matching on:
     * the window asks for a 1080p mode for the stand-in's small stream (its 10 fps names no refresh rate, so the
     * first 1080p mode); a 23.976 fps video gets the 24 Hz mode; AFR off drops the request.
     */
    @Test
    public void tvPlayerAfrRequestsTheDisplayModeForTheVideo() throws Exception {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, new Display.Mode(1, 3840, 2160, 60f),
                new Display.Mode(2, 1920, 1080, 60f), new Display.Mode(3, 1920, 1080, 50f), new Display.Mode(4, 1920, 1080, 24f));
        decoders();
        // Activities get display contexts, as on a device (Robolectric's default context has no display).
        System.setProperty("robolectric.createActivityContexts", "true");
        TvNativePlayerActivity player;
        try {
            player = openTvPlayer();
        } finally {
            System.clearProperty("robolectric.createActivityContexts");
        }
        View afr = null;
        for (Object row : player.overlayController.optionViews) if ("afr".equals(((View) row).getTag())) afr = (View) row;
        afr.performClick();
        MobileHomeTest.waitFor(() -> player.getWindow().getAttributes().preferredDisplayModeId != 0);
        assertEquals(2, player.getWindow().getAttributes().preferredDisplayModeId);

        // The same player reports a 23.976 fps video track (as a stream whose playlist names its frame rate).
        Player real = (Player) player.playbackHost.playerHolder.player;
        player.displayModeController.attachPlayer(new ForwardingPlayer(real) {
            @Override
            public Tracks getCurrentTracks() {
                List<Tracks.Group> groups = new ArrayList<>();
                for (Tracks.Group group : real.getCurrentTracks().getGroups()) {
                    if (group.getType() != androidx.media3.common.C.TRACK_TYPE_VIDEO) {
                        groups.add(group);
                        continue;
                    }
                    Format format = group.getTrackFormat(0).buildUpon().setFrameRate(23.976f).build();
                    groups.add(new Tracks.Group(new androidx.media3.common.TrackGroup(format), false,
                            new int[] {androidx.media3.common.C.FORMAT_HANDLED}, new boolean[] {true}));
                }
                return new Tracks(groups);
            }
        });
        player.displayModeController.scheduleModeUpdate(0L);
        MobileHomeTest.waitFor(() -> player.getWindow().getAttributes().preferredDisplayModeId == 4);

        afr.performClick();
        MobileHomeTest.waitFor(() -> player.getWindow().getAttributes().preferredDisplayModeId == 0);
    }

    /**
     * E5: the TV profile's "report a problem" card opens the report form; sending it posts the report to /report,
     * closes the form and keeps the address for the next report.
     */
    @Test
    public void tvProblemReportIsPostedToReport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeTvMainActivity.class).putExtra("native_tv_main_page", "PROFILE");
        ActivityController<NativeTvMainActivity> controller = Robolectric.buildActivity(NativeTvMainActivity.class, intent);
        screens.add(controller);
        NativeTvMainActivity tv = controller.setup().get();
        ShadowLooper.idleMainLooper();
        tv.findViewById(R.id.auth_restart_card).performClick();
        ShadowLooper.idleMainLooper();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.report_et_email)).setText("viewer@example.com");
        ((EditText) form.findViewById(R.id.report_et_message)).setText("Нет звука во второй серии");
        form.findViewById(R.id.report_btn_send).performClick();
        MobileHomeTest.waitFor(() -> !form.isShowing());
        assertTrue(stub.requests.toString(), stub.requests.stream().anyMatch(r -> r.startsWith("POST /report")));
        assertEquals("viewer@example.com", tv.getSharedPreferences("native_profile", Context.MODE_PRIVATE).getString("report_email", null));
    }

    /** E5: the TV details page's torrent button counts the click: /stats gets a "click" hit for the title from the TV UI. */
    @Test
    public void tvDetailsTorrentClickIsCounted() throws Exception {
        NativeTvDetailsActivity details = openTvDetails();
        details.findViewById(2131362307).performClick();
        MobileHomeTest.waitFor(() -> stub.requests.stream().anyMatch(r -> r.startsWith("GET /stats?hit=click&type=torrent")));
        String hit = stub.requests.stream().filter(r -> r.startsWith("GET /stats?hit=click")).findFirst().get();
        assertTrue(hit, hit.contains("franchise_id=101") && hit.contains("ui=tv") && hit.contains("sub=franchise"));
    }

    /** The TV has H.264 and AAC decoders (Robolectric's codec shadows pass the samples through), so the player stays READY. */
    private static void decoders() {
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            android.media.MediaFormat format = new android.media.MediaFormat();
            format.setString(android.media.MediaFormat.KEY_MIME, mime);
            android.media.MediaCodecInfo.CodecProfileLevel level = new android.media.MediaCodecInfo.CodecProfileLevel();
            level.profile = mime.startsWith("video") ? android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileHigh : android.media.MediaCodecInfo.CodecProfileLevel.AACObjectLC;
            level.level = mime.startsWith("video") ? android.media.MediaCodecInfo.CodecProfileLevel.AVCLevel51 : 0;
            String name = "test.decoder." + mime.replace('/', '.');
            org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                    .setName(name).setIsEncoder(false).setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                            .newBuilder().setMediaFormat(format).setIsEncoder(false).setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[] {level})
                            .setColorFormats(mime.startsWith("video") ? new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : new int[0]).build()).build());
            org.robolectric.shadows.ShadowMediaCodec.addDecoder(name, new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
        }
    }

    /** A card of the TV home opens the title's details page (title 101 of the stand-in). */
    private NativeTvDetailsActivity openTvDetails() throws Exception {
        Activity card = Robolectric.buildActivity(Activity.class).setup().get();
        DetailsLauncher.open(card, "101", stub.baseUrl(), MainPage.HOME);
        Intent open = shadowOf(card).getNextStartedActivity();
        NativeTvDetailsActivity details = Robolectric.buildActivity(NativeTvDetailsActivity.class, open).setup().get();
        MobileHomeTest.waitFor(() -> details.currentDetails != null);
        return details;
    }

    /** The TV details page's "Смотреть" starts the TV player, which plays the stand-in's stream to READY. */
    private TvNativePlayerActivity openTvPlayer() throws Exception {
        NativeTvDetailsActivity details = openTvDetails();
        details.findViewById(2131362310).performClick();
        MobileHomeTest.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        ActivityController<TvNativePlayerActivity> controller =
                Robolectric.buildActivity(TvNativePlayerActivity.class, shadowOf(details).getNextStartedActivity());
        screens.add(controller);
        TvNativePlayerActivity player = controller.setup().get();
        boolean[] ready = new boolean[1];
        ((Player) player.playbackHost.playerHolder.player).addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                ready[0] |= state == Player.STATE_READY;
            }
        });
        MobileHomeTest.waitFor(() -> ready[0]);
        return player;
    }
}
