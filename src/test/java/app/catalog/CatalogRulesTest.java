package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.catalog.ui.DownloadSummary;
import app.catalog.ui.DownloadsView;
import app.catalog.ui.SortComparator;
import app.catalog.ui.SortMode;
import app.catalog3.FilterStore;
import app.catalog3.LoadFilters;
import app.download.DownloadItem;
import app.download.DownloadMetadata;
import app.download.NativeDownloadPlaybackProgress;
import app.poster.DomainFailure;
import app.poster.PosterLoader;
import app.poster.PosterMirrors;
import io.lift.app.FreshProcess;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the catalog, the library sort, the stored browse filters and the TV downloads manager rest on. */
@RunWith(RobolectricTestRunner.class)
public class CatalogRulesTest {
    private static CatalogItem item(String id, String title, String year) {
        return new CatalogItem(id, title, year, 0.0, 0.0, "");
    }

    private static String order(List<CatalogItem> items, SortMode mode) {
        Collator collator = Collator.getInstance(new Locale("ru", "RU"));
        collator.setStrength(Collator.PRIMARY);
        List<CatalogItem> sorted = new ArrayList<>(items);
        sorted.sort(new SortComparator(mode, collator, 0));
        StringBuilder ids = new StringBuilder();
        for (CatalogItem item : sorted) ids.append(item.id);
        return ids.toString();
    }

    /** YEAR: newest first by the first four-digit year (out of 1000..2999 counts as none); ties and ALPHABET by trimmed title, blank titles last. */
    @Test
    public void librarySortRanksByFirstYearThenTitleWithBlankTitlesLast() {
        List<CatalogItem> items = Arrays.asList(
                item("a", "Бета", "2001"),
                item("b", "  альфа ", "2001"),
                item("c", "   ", "2010"),
                item("d", "Эхо", "1999, ремейк 2020"),
                item("e", "Гамма", "н/д"),
                item("f", "Дельта", "3021 / 2005"));
        assertEquals("cbadef", order(items, SortMode.YEAR));
        assertEquals("baefdc", order(items, SortMode.ALPHABET));
    }

    private static DownloadItem download(String id, String state, int progress, long bytes, long length, Integer season, boolean watched) {
        DownloadMetadata metadata = new DownloadMetadata(1, 7, "7", "serial", null, "Сериал", "", null, season, id, null, "", null, null, null, 0L, null, 0);
        NativeDownloadPlaybackProgress playback = watched ? new NativeDownloadPlaybackProgress(0L, 0L, 0L, true, 94) : null;
        return new DownloadItem(id, "", "", state, progress, bytes, length, 0, 0, 0L, 0L, metadata, playback);
    }

    /** A group's percent weighs bytes (a finished file counts whole, a part never beyond its size) only when every size is known; else it averages. */
    @Test
    public void downloadGroupPercentWeighsBytesOnlyWhenEverySizeIsKnown() {
        DownloadItem done = download("1", "completed", 90, 400L, 1000L, 1, false);
        DownloadItem running = download("2", "downloading", 25, 250L, 1000L, 1, false);
        DownloadItem broken = download("3", "failed", 10, 2500L, 2000L, 2, false);
        DownloadSummary known = DownloadsView.computeStats(Arrays.asList(done, running, broken));
        assertEquals(3250L, known.downloadedBytes);
        assertEquals(4000L, known.totalBytes);
        assertEquals(81, known.percent);

        DownloadItem waiting = download("4", "queued", 0, 0L, 0L, 2, false);
        DownloadSummary unknown = DownloadsView.computeStats(Arrays.asList(done, running, broken, waiting));
        assertEquals(34, unknown.percent);
        assertEquals("downloading", DownloadsView.groupStatus(unknown));
        assertEquals("failed", DownloadsView.groupStatus(DownloadsView.computeStats(Arrays.asList(done, broken))));
        assertEquals("completed", DownloadsView.groupStatus(DownloadsView.computeStats(Arrays.asList(done))));
    }

    /** The group line counts distinct positive seasons and episodes with the Russian plural forms (1, 2-4, 5+, 11-14). */
    @Test
    public void downloadGroupSummaryCountsSeasonsAndEpisodesInRussian() {
        List<DownloadItem> group = Arrays.asList(
                download("1", "completed", 100, 0L, 0L, 1, true),
                download("2", "stopped", 40, 0L, 0L, 1, false),
                download("3", "queued", 0, 0L, 0L, 3, false),
                download("4", "completed", 100, 0L, 0L, 0, false));
        assertEquals("2 сезона • 4 серии • скачано 2 • просмотрено 1 из 4 • загружается 1 • на паузе 1",
                DownloadsView.groupSummary(group, DownloadsView.computeStats(group)));
        assertEquals(Arrays.asList("1 серия", "3 серии", "5 серий", "12 серий", "21 серия", "114 серий"), Arrays.asList(
                DownloadsView.episodesCountText(1), DownloadsView.episodesCountText(3), DownloadsView.episodesCountText(5),
                DownloadsView.episodesCountText(12), DownloadsView.episodesCountText(21), DownloadsView.episodesCountText(114)));
    }

    /** Stored filters (also those a sync brings from another device) are read leniently and normalized; a non-object falls back to the defaults. */
    @Test
    public void storedFiltersAreReadLenientlyAndNormalized() throws Exception {
        FreshProcess.reset();
        Context app = RuntimeEnvironment.getApplication();
        FilterStore store = new FilterStore(app);
        store.settings.putValueFromJson("catalog_filters_v1", "{\"sort\":\" kp \",\"popular\":true,\"categories\":\"cartoons, films\","
                + "\"kpMin\":\"7,5\",\"kpMax\":5,\"imdbMin\":-2,\"yearFrom\":\"2001\",\"yearTo\":1990.9,"
                + "\"qualities\":[\"4K\",\"Full-HD\",\" sd\",\"1080p\",\"cam\"],\"genres\":[\" драма \",\"\",\"драма\",\"комедия\"],"
                + "\"countries\":\"Франция,,Италия\"}", "tv");
        BrowseFilters loaded = (BrowseFilters) new LoadFilters(store, null).invokeSuspend(Unit.INSTANCE);
        assertEquals(new BrowseFilters(7.5, 7.5, 0.0, 10.0, 2001, 2001, Arrays.asList("films", "cartoons", "anime_films"),
                Arrays.asList("sd", "fhd", "4k"), Arrays.asList("драма", "комедия"), Arrays.asList("Франция", "Италия"),
                Arrays.asList(), false, "kp"), loaded);

        store.settings.putValueFromJson("catalog_filters_v1", "[\"rating\"]", "tv");
        assertEquals(new BrowseFilters(0), new LoadFilters(store, null).invokeSuspend(Unit.INSTANCE));
    }

    /** Posters load through mirrors only for a plain https file URL on a pooled host: the preferred host, then the URL's own, then the pool; hosts in backoff last, soonest retry first. */
    @Test
    public void posterMirrorsPutPreferredAndOwnHostFirstAndHostsInBackoffLast() {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(PosterLoader.pickHost(app, "http://img.updates-a.example/p/x.jpg"));
        assertNull(PosterLoader.pickHost(app, "https://img.updates-a.example:8443/p/x.jpg"));
        assertNull(PosterLoader.pickHost(app, "https://img.updates-a.example/p/x.jpg?w=300"));
        assertNull(PosterLoader.pickHost(app, "https://img.updates-a.example/"));
        assertNull(PosterLoader.pickHost(app, "https://img.elsewhere.example/p/x.jpg"));

        long now = System.currentTimeMillis();
        PosterLoader.hostBackoff.put("img.updates-a.example", new DomainFailure(2, now + 60_000L));
        PosterLoader.hostBackoff.put("img.updates-d.example", new DomainFailure(1, now + 30_000L));
        try {
            PosterLoader.setPreferredHost(app, "img.updates-c.example");
            PosterMirrors mirrors = PosterLoader.pickHost(app, "https://IMG.Updates-B.example/posters/x.jpg");
            List<String> hosts = mirrors.hosts;
            assertEquals("x.jpg", mirrors.fileName);
            assertEquals(Arrays.asList("img.updates-c.example", "img.updates-b.example", "img.updates-e.example"), hosts.subList(0, 3));
            assertEquals(Arrays.asList("img.updates-d.example", "img.updates-a.example"), hosts.subList(hosts.size() - 2, hosts.size()));

            PosterLoader.setPreferredHost(app, "img.elsewhere.example");
            assertEquals("img.updates-b.example", PosterLoader.pickHost(app, "https://img.updates-b.example/x.jpg").hosts.get(0));
        } finally {
            PosterLoader.hostBackoff.remove("img.updates-a.example");
            PosterLoader.hostBackoff.remove("img.updates-d.example");
        }
    }
}
