/*
 * One class implements twelve callback interfaces, so a single object can stand in for many small
 * listeners. Kind picks the behaviour, and target holds the object it acts on. Only applyTo,
 * renderBuffer and createLoader read kind; every other method casts target straight to the type it
 * needs. The creator must pair kind and target to match the interface the object is used through,
 * because a wrong pairing shows up as a ClassCastException only when the callback fires.
 */
package app.media.network;

import okhttp3.Authenticator;
import okhttp3.Challenge;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import app.actions.ActionListener;
import app.actions.ActionRunner;
import app.actions.MathUtils;
import app.api.AppProxyConfig;
import app.buffers.BufferPool;
import app.buffers.PooledBuffer;
import app.cache.util.CollectionUtils;
import app.collections.EmptyList;
import app.collections.EnumListUtils;
import app.datasource.ContentDataSourceFactory;
import androidx.media3.datasource.DataSource;
import app.datasource.DataSourceFactory;
import app.datasource.NetworkDataSource;
import app.decoder.DecoderBuffer;
import app.decoder.DecoderBufferListener;
import app.dialog.DialogCallback;
import app.forward.Forwardable;
import app.host.HostActivity;
import app.http.auth.ChallengeParsers;
import app.http.io.ChallengeParser;
import app.http.io.Utf8Buffer;
import app.helpers.Logger;
import app.image.ImageLoader;
import app.items.Entry;
import app.items.Item;
import app.lift.util.EventLogger;
import androidx.media3.common.MediaMetadata;
import app.media.PlaybackBuilder;
import app.media.PlaybackState;
import app.media.PlayerListener;
import androidx.media3.common.TrackGroup;
import app.media.TrackStatus;
import app.media3.SurfaceListener;
import app.notify.NotificationChannels;
import app.notify.NotificationMode;
import app.p2p.NativeP2pPeer;
import app.player.Applicable;
import app.player.SelectionInfo;
import app.player.Selector;
import app.player.TimeScaler;
import app.player.TrackItem;
import app.playback.ManifestSniffingDataSource;
import app.playback.ResourceLoader;
import app.playback2.KeyboardMode;
import app.playback3.MultiRoleHolder;
import app.settings.SettingsFragment;
import app.stream.StreamInfo;
import app.timing.ProgressListener;
import app.timing.TimelineInfo;
import app.tracks.ListBuilder;
import app.tracks.TrackFactory;
import app.tracks.TrackGroupList;
import app.tracks.TrackMapper;
import app.tracks.TrackUtils;
import app.tracks.UriList;
import app.nordavio.ServerEntry;
import app.nordavio.NordaVioDataSource;
import app.util.StringReplacer;
import app.util.StringUtils;

import android.content.Context;
import android.widget.Toast;

import androidx.media3.decoder.SimpleDecoderOutputBuffer;
import androidx.media3.decoder.VideoDecoderOutputBuffer;
import androidx.media3.decoder.ffmpeg.FfmpegAudioDecoder;
import androidx.media3.decoder.vp9.VpxDecoder;

import java.io.EOFException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import livekit.org.webrtc.RTCStats;
import livekit.org.webrtc.RTCStatsCollectorCallback;
import livekit.org.webrtc.RTCStatsReport;

public final class MultiCallback implements Applicable, Forwardable, DialogCallback, Authenticator,
        TimeScaler, DataSourceFactory, RTCStatsCollectorCallback, ProgressListener, TrackFactory, DecoderBufferListener, ActionRunner,
        ActionListener {
    /**
     * The values matched here are 7 to 9 for loaders, 16 and 20 for buffers, and 23 to 28 for
     * player events. Any other value falls into the last branch of each method.
     */
    public final int kind;
    /**
     * Its expected type depends on the method called and, where kind is read, on kind as well.
     */
    public final Object target;

    public MultiCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void applyTo(Object obj) {
        // Tells the PlayerListener about target as follows: 23 gives metadata, 24 a playback
        // builder, 25 a track status, 26 stream info, 27 the media item held by a SurfaceListener,
        // and 28 a playback state. Any other kind passes a UriList.
        int i = this.kind;
        if (i == 23) {
            ((PlayerListener) obj).onMediaMetadata((MediaMetadata) this.target);
        } else if (i != 24) {
            if (i == 25) {
                ((PlayerListener) obj).onTrackStatus((TrackStatus) this.target);
            } else if (i != 26) {
                if (i == 27) {
                    ((PlayerListener) obj).onMediaMetadata(((SurfaceListener) this.target).holder.mediaItem);
                } else if (i != 28) {
                    ((PlayerListener) obj).onUriList((UriList) this.target);
                } else {
                    ((PlayerListener) obj).onPlaybackState((PlaybackState) this.target);
                }
            } else {
                ((PlayerListener) obj).onStreamInfo((StreamInfo) this.target);
            }
        } else {
            ((PlayerListener) obj).onPlaybackBuilder((PlaybackBuilder) this.target);
        }
    }

    @Override
    public void forwardItem(Object obj) {
        Entry entry = (Entry) obj;
        ((ListBuilder) this.target).add(entry);
    }

    @Override
    public void onDialogResult(Object result) {
        Boolean bool = (Boolean) result;
        SettingsFragment settingsFragment = (SettingsFragment) this.target;
        // The pending mode is read and cleared before the result is checked, so one dialog result
        // uses it up whatever the answer.
        NotificationMode savedValue = settingsFragment.notificationMode;
        settingsFragment.notificationMode = null;

        // A grant with no pending mode does nothing. Because the result is unboxed, a null result
        // throws NullPointerException.
        if (bool && savedValue != null) {
            settingsFragment.getResolutionPref().setNotificationMode(savedValue);

            EventLogger eventLogger = NotificationChannels.logger;
            // Channels are ensured only after the new mode is saved, and the summaries are then
            // refreshed to show it.
            NotificationChannels.ensureChannels(settingsFragment.getAppContext());
            settingsFragment.refreshSummaries();
        } else if (!bool) {
            // A denial shows a short toast (duration 0 is Toast.LENGTH_SHORT) using the
            // application context.
            Context context = settingsFragment.requireActivity().getApplicationContext();
            Toast.makeText(context, R.string.resolution_permission_denied, 0).show();
        }
    }

    @Override
    public void bindValue(SelectionInfo selectionInfo) {
        Selector selector = (Selector) this.target;
        // A null selection is ignored, so the earlier info stays in place.
        if (selectionInfo == null) {
            return;
        }
        selector.info = selectionInfo;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        // Supplies Basic proxy credentials for the configured HTTP proxy. Returning null tells
        // OkHttp not to retry the request.
        SocketAddress address;
        Intrinsics.checkNotNullParameter(response, "response");
        InetSocketAddress inetSocketAddress = null;
        if (route != null) {
            address = route.proxy.address();
        } else {
            address = null;
        }
        // Proxy addresses of any other type leave inetSocketAddress null, which fails the check
        // below.
        if (address instanceof InetSocketAddress) {
            inetSocketAddress = (InetSocketAddress) address;
        }
        AppProxyConfig appProxyConfig = (AppProxyConfig) this.target;
        // The method gives up at once if the proxy settings are disabled or a password is still
        // pending.
        if (!appProxyConfig.enabled || appProxyConfig.passwordPending) {
            return null;
        }
        String str2 = appProxyConfig.username;
        // Credentials are sent only when the username is set and the route goes through an HTTP
        // proxy whose port equals the configured port and whose host matches the configured host.
        if (str2.length() == 0 || (route != null ? route.proxy.type() : null) != Proxy.Type.HTTP || inetSocketAddress == null || inetSocketAddress.getPort() != appProxyConfig.port || !StringReplacer.matchesHost(inetSocketAddress.getHostString(), appProxyConfig.host)) {
            return null;
        }
        Request request = response.request;
        Headers headers = request.headers;
        // If the request already carried Proxy-Authorization, those credentials were refused, so
        // returning null here stops endless retries.
        if (headers.get("Proxy-Authorization") != null) {
            return null;
        }
        Headers headers2 = response.headers;
        int i = response.code;
        // A 401 reads the WWW-Authenticate challenges and a 407 the Proxy-Authenticate ones. Any
        // other code gives an empty list and no retry. Both of these cases answer with a
        // Proxy-Authorization header.
        Collection challenges = i != 401 ? i != 407 ? EmptyList.EMPTY : getChallenges(headers2, "Proxy-Authenticate") : getChallenges(headers2, "WWW-Authenticate");
        if (challenges.isEmpty()) {
            return null;
        }
        Iterator iterator = challenges.iterator();
        while (iterator.hasNext()) {
            Challenge challenge = (Challenge) iterator.next();
            // OkHttp-Preemptive is the scheme OkHttp uses when it asks for proxy credentials
            // before connecting. Any scheme other than it or Basic is skipped.
            if (challenge.scheme.equalsIgnoreCase("Basic") || challenge.scheme.equals("OkHttp-Preemptive")) {
                Request.Builder builder = request.newBuilder();
                // The first usable challenge wins, and the header is added to a copy built from
                // the original request.
                builder.addHeader("Proxy-Authorization", CollectionUtils.basicCredentials(str2, appProxyConfig.password));
                return builder.build();
            }
        }
        return null;
    }

    /**
     * Collects challenges from every header whose name equals str, ignoring case, and parses each
     * value into one shared list in header order.
     */
    private static List getChallenges(Headers headerList, String str) {
        ChallengeParser challengeParser = ChallengeParsers.parser;
        ArrayList arrayList = new ArrayList();
        int size = headerList.size();
        for (int i = 0; i < size; i++) {
            if (str.equalsIgnoreCase(headerList.nameAt(i))) {
                Utf8Buffer utf8Buffer = new Utf8Buffer();
                utf8Buffer.writeString(headerList.valueAt(i));
                try {
                    // the parser does not declare EOFException, this lets the catch compile
                    if (false) {
                        throw (EOFException) null;
                    }
                    ChallengeParsers.parse(utf8Buffer, arrayList);
                } catch (EOFException e) {
                    Logger logger = Logger.instance;
                    Logger.instance.getClass();
                    Logger.log("Unable to parse challenge", 5, e);
                }
            }
        }
        return arrayList;
    }

    @Override
    public long scaleTimestamp(long timestamp) {
        TimelineInfo info = (TimelineInfo) this.target;
        // Converts timestamp into timeScale units, truncating, then clamps the result to
        // 0..durationUs-1. For example, timestamp 2,000,000 with timeScale 90,000 gives 180,000,
        // and with durationUs 100,000 the result is 99,999.
        return MathUtils.clamp((timestamp * info.timeScale) / 1000000, 0L, info.durationUs - 1);
    }

    @Override
    public void renderBuffer(DecoderBuffer buffer) {
        // Kind 16 hands the buffer to the FFmpeg audio decoder, kind 20 returns it to a pool, and
        // any other kind hands it to the VP9 decoder.
        int kind = this.kind;
        if (kind == 16) {
            FfmpegAudioDecoder.d((FfmpegAudioDecoder) this.target, (SimpleDecoderOutputBuffer) buffer);
        } else if (kind != 20) {
            ((VpxDecoder) this.target).d((VideoDecoderOutputBuffer) buffer);
        } else {
            Item item = (PooledBuffer) buffer;
            BufferPool bufferPool = (BufferPool) this.target;
            bufferPool.getClass();
            // The buffer is cleared before it goes back, so the next taker from the pool gets an
            // empty buffer.
            item.clear();
            bufferPool.available.add(item);
        }
    }

    @Override
    public void reportProgress(long total, long current, long percent) {
        LaunchContinuation self = (LaunchContinuation) this.target;
        // Without a listener, progress updates are dropped.
        if (self.listener == null) {
            return;
        }
        // Progress stays -1 when total is unknown (-1) or zero, which also keeps the ratio from
        // dividing by zero.
        float value = -1.0f;
        if (total != -1 && total != 0) {
            value = MathUtils.ratio(current, total);
        }
        androidx.media3.exoplayer.offline.Downloader.ProgressListener listener = self.listener;
        listener.getClass();
        listener.onProgress(total, current, value);
    }

    @Override
    public Object mapItems(Object obj, Object obj2) {
        List builtList = (List) obj2;
        TrackMapper trackMapper = (TrackMapper) this.target;
        trackMapper.getClass();
        // Maps the items through TrackUtils with a holder that carries the mapper's keyboard mode,
        // 6 and obj. obj2 must be a List.
        KeyboardMode mode = trackMapper.keyboard;
        return TrackUtils.mapList(builtList, new MultiRoleHolder(mode, 6, obj));
    }

    @Override
    public UriList createTracks(int type, TrackGroup trackGroup, int[] trackIndices) {
        ListBuilder builder = TrackGroupList.builder();
        // Builds one TrackItem per track in the group, pairing each position with
        // trackIndices[index]. trackIndices needs at least trackGroup.length entries, or
        // ArrayIndexOutOfBoundsException is thrown. All items share the same SelectionInfo target.
        for (int index = 0; index < trackGroup.length; index++) {
            int track = trackIndices[index];
            SelectionInfo selectionInfo = (SelectionInfo) this.target;
            builder.add(new TrackItem(type, trackGroup, index, selectionInfo, track));
        }
        return builder.build();
    }

    @Override
    public DataSource createLoader() {
        // Kind 7 builds a content source, kind 8 a ResourceLoader source, and kind 9 a NordaVio
        // source. Any other kind reads ImageLoader fields: uri as the video hash, width as
        // expected size, height as average bitrate, and crossOrigin as the constant-bitrate flag.
        switch (this.kind) {
            case 7:
                HostActivity activity = (HostActivity) this.target;
                Context context = activity.getApplicationContext();
                // The factory gets the application context rather than the activity.
                return new ContentDataSourceFactory(context);
            case 8:
                ResourceLoader loader = (ResourceLoader) this.target;
                // A closed loader throws IllegalStateException instead of returning a source.
                if (loader.closed) {
                    throw new IllegalStateException("Загрузчик закрыт");
                }
                return loader.createDataSource2();
            case 9:
                ServerEntry server = (ServerEntry) this.target;
                return new NordaVioDataSource(server);
            default:
                ImageLoader imageLoader = (ImageLoader) this.target;
                String videoHash = (String) imageLoader.uri;
                int originalExpectedSize = imageLoader.width;
                int originalAvgBitrate = imageLoader.height;
                boolean useConstantBitrateTiming = imageLoader.crossOrigin;
                MultiRoleHolder listener = (MultiRoleHolder) imageLoader.listener;
                NetworkDataSource dataSource = new NetworkDataSource(videoHash, originalExpectedSize, originalAvgBitrate, useConstantBitrateTiming, listener);
                // The network source is wrapped, so every read goes through
                // ManifestSniffingDataSource.
                return new ManifestSniffingDataSource(dataSource);
        }
    }

}
