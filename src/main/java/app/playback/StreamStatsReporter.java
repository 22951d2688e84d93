package app.playback;

import android.content.Context;
import android.os.SystemClock;

import app.download.QueryMapper;
import app.lift.util.AppHelpers;
import app.p2p.NativeP2pPeer;
import app.p2p.P2pProxy;
import app.p2p.P2pRuntime;
import app.p2p.TrafficStats;
import app.dialog.EditTextFactory;

import java.io.Closeable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Builds a multi-line, user-facing status text for the shared loader and its peer-to-peer proxy.
 */
public final class StreamStatsReporter implements Closeable, AutoCloseable {
    public final Context context;
    public final ExternalPlaybackSource source;
    public volatile ResourceLoader session;
    public volatile boolean closed;

    public StreamStatsReporter(Context context, ExternalPlaybackSource externalPlaybackSource) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(externalPlaybackSource, "source");
        this.context = context;
        this.source = externalPlaybackSource;
    }

    @Override
    public final synchronized void close() {
        this.closed = true;
        ResourceLoader resourceLoader = this.session;
        if (resourceLoader != null) {
            resourceLoader.close();
        }
        this.session = null;
    }

    public final String buildStatusReport() {
        P2pRuntime nativeP2pPeer;
        // The volatile session is read once, so the whole report describes a single loader even if
        // close() runs meanwhile.
        ResourceLoader resourceLoader = this.session;
        if (resourceLoader != null) {
            String title = resourceLoader.currentUrl;
            if (title == null) {
                title = "Загрузка";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(title);
            sb.append("\n");
            if (resourceLoader.cacheEnabled) {
                sb.append("P2P настроен; получение от пиров зависит от их доступности");
            } else {
                sb.append("P2P недоступен: ");
                sb.append(resourceLoader.cacheKey);
                sb.append(". Используется HTTP");
            }
            sb.append("\n");
            ManifestUrlResolver manifestUrlResolver = resourceLoader.manifestResolver;
            String serverLine = "";
            if (manifestUrlResolver != null) {
                String status = manifestUrlResolver.statusText;
                if (status != null) {
                    serverLine = status.concat("\n");
                }
            }
            sb.append(serverLine);
            P2pProxy p2pProxy = resourceLoader.listener;
            if (p2pProxy != null) {
                // The peer is read under its own lock and then used outside it.
                synchronized (p2pProxy.lock) {
                    nativeP2pPeer = p2pProxy.runtime;
                }
                String peerLine = "Канал P2P ещё не открыт";
                if (nativeP2pPeer != null) {
                    String tracker = nativeP2pPeer.status;
                    Integer openPeers;
                    // Open channels are counted under the peer lock, so the map is not changed
                    // during iteration.
                    synchronized (nativeP2pPeer.lock) {
                        Collection peers = nativeP2pPeer.peers.values();
                        int openCount = 0;
                        if (!peers.isEmpty()) {
                            Iterator it = peers.iterator();
                            while (it.hasNext()) {
                                // Overflow guard: a count that wraps negative aborts instead of
                                // reporting a wrong number.
                                if (((NativeP2pPeer) it.next()).isChannelOpen() && ++openCount < 0) {
                                    kotlin.collections.CollectionsKt.throwCountOverflow();
                                    throw null;
                                }
                            }
                        }
                        openPeers = openCount;
                    }
                    peerLine = "Трекер: " + tracker + " · Пиров: " + openPeers;
                    if (peerLine == null) {
                        peerLine = "Канал P2P ещё не открыт";
                    }
                }
                sb.append(peerLine);
                sb.append("\n");
                String memoryReport;
                synchronized (p2pProxy) {
                    long now = SystemClock.elapsedRealtime();
                    // The memory report is rebuilt at most every 2 seconds
                    if (p2pProxy.memoryReport.length() == 0 || now - p2pProxy.memoryReportAt >= 2000L) {
                        Object snapshotResult;
                        try {
                            snapshotResult = AppHelpers.readMemorySnapshot(p2pProxy.appContext);
                        } catch (Throwable error) {
                            // A failed snapshot is kept as a failure value, so describeMemory
                            // receives null instead of an exception.
                            snapshotResult = kotlin.ResultKt.createFailure(error);
                        }
                        p2pProxy.memoryReport = EditTextFactory.describeMemory(p2pProxy.memoryTracker, (NativePlayerMemorySnapshot) (snapshotResult instanceof kotlin.Result.Failure ? null : snapshotResult));
                        p2pProxy.memoryReportAt = now;
                    }
                    memoryReport = p2pProxy.memoryReport;
                }
                sb.append(memoryReport);
                sb.append("\n");
                TrafficStats trafficStats = p2pProxy.stats;
                synchronized (trafficStats) {
                    long elapsedMs = SystemClock.elapsedRealtime() - trafficStats.startTimeMs;
                    // Elapsed time is clamped to one second, which avoids division by zero and
                    // huge rates just after start.
                    if (elapsedMs < 1000) {
                        elapsedMs = 1000;
                    }
                    sb.append("Получено: P2P ");
                    sb.append(TrafficStats.formatMiB(trafficStats.p2pBytes));
                    sb.append(" · HTTP ");
                    sb.append(TrafficStats.formatMiB(trafficStats.httpBytes));
                    sb.append("\nСредняя скорость: ");
                    // Locale.US keeps a dot as decimal separator. For example, 10 MiB received in
                    // 4000 ms prints "2.50".
                    sb.append(String.format(Locale.US, "%.2f MiB/с", Arrays.copyOf(new Object[]{Double.valueOf(((trafficStats.p2pBytes + trafficStats.httpBytes) / 1048576.0d) / (elapsedMs / 1000.0d))}, 1)));
                    sb.append(" · P2P-чанков: ");
                    sb.append(trafficStats.p2pSegments);
                    sb.append("\nP2P с проверенным хешем: ");
                    sb.append(TrafficStats.formatMiB(trafficStats.cacheBytes));
                    Collection values = trafficStats.rows.values();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
                    sb.append(kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.takeLast(kotlin.collections.CollectionsKt.toList(values), 3), "", "", "", -1, "...", new QueryMapper(19)));
                }
            } else {
                sb.append("Загрузчик HTTP");
            }
            sb.append("\n");
            StatsReporter statsReporter = resourceLoader.cacheSettings;
            String statsLine = statsReporter != null ? statsReporter.describe() : null;
            if (statsLine == null) {
                statsLine = "Статистика /stats: нет данных плейлиста";
            }
            sb.append(statsLine);
            return sb.toString();
        }
        // Shown until a session has been attached.
        return "Подготовка общего загрузчика";
    }
}
