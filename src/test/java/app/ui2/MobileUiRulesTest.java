package app.ui2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.catalog.BrowseFilters;
import app.catalog3.FilterStore;
import app.catalog3.LoadFilters;
import app.catalog2.NativeContentDetails;
import app.catalog2.NativeDetailsEpisode;
import app.catalog2.NativeDetailsSeason;
import app.favorites.Movie;
import app.favorites.Series;
import io.lift.app.nativeui.mobile.NativeMobileDetailsActivity;
import io.lift.app.FreshProcess;
import io.lift.app.mobile.MobileMainActivity;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mobile screens' rules: how the catalog filters are read back and normalized, the screen scale kept from older settings. */
@RunWith(RobolectricTestRunner.class)
public class MobileUiRulesTest {
    @Before
    public void setUp() throws Exception {
        FreshProcess.reset(); // the stores open on this test's context
    }

    /** Filters stored loosely (as text, by another client) are parsed and their ranges clamped: no max below its min. */
    @Test
    public void storedFiltersAreReadLooselyAndClampedIntoRange() throws Exception {
        FilterFactory factory = new FilterFactory(RuntimeEnvironment.getApplication());
        factory.repository.putValueFromJson("catalog_filters_v1", "{\"kpMin\":\"7,5\",\"kpMax\":5,\"imdbMin\":-2,"
                + "\"yearFrom\":\" 1800 \",\"yearTo\":2050,\"genres\":\"драма, комедия,,драма\",\"sort\":\"bogus\"}", "tv");
        BrowseFilters filters = factory.loadFilters();
        assertEquals(7.5, filters.kpMin, 0.0);
        assertEquals(7.5, filters.kpMax, 0.0);
        assertEquals(0.0, filters.imdbMin, 0.0);
        assertEquals(10.0, filters.imdbMax, 0.0);
        assertEquals(1895, filters.yearFrom);
        assertEquals(2030, filters.yearTo);
        assertEquals(List.of("драма", "комедия"), filters.genres);
        assertEquals("popular", filters.sort);
        assertEquals(true, filters.popular);
        factory.repository.putValueFromJson("catalog_filters_v1", "{\"genres\":[null,\" драма \"]}", "tv");
        assertEquals(List.of("драма"), factory.loadFilters().genres); // a JSON null is dropped, not kept as "null"
        assertEquals(List.of("драма"), ((BrowseFilters) new LoadFilters(new FilterStore(RuntimeEnvironment.getApplication()), null).invokeSuspend(Unit.INSTANCE)).genres);
    }

    /**
     * Unknown categories fall back to "all", quality aliases map onto the known keys in their fixed order, and a
     * country is never both included and excluded.
     */
    @Test
    public void filterListsKeepKnownKeysInTheirOwnOrder() {
        BrowseFilters filters = FilterFactory.normalizeFilters(null, raw(List.of("films", "bogus"),
                List.of("2160p", " SD ", "uhd", "Full-HD", "720p"), List.of("A"), List.of("A", "B")));
        assertEquals(List.of("films"), filters.categories);
        assertEquals(List.of("sd", "fhd", "4k"), filters.qualities);
        assertEquals(List.of("B"), filters.exceptCountries);
        assertEquals(List.of("all"), FilterFactory.normalizeFilters(null, raw(List.of("bogus"), List.of(), List.of(), List.of())).categories);
        assertEquals(List.of("all"), FilterFactory.normalizeFilters(null, raw(List.of("series", "all"), List.of(), List.of(), List.of())).categories);
    }

    /** With both thumbs on one value, dragging right moves the end thumb instead of leaving the range stuck. */
    @Test
    public void overlappingSliderThumbsFollowTheDrag() {
        RangeSliderView slider = new RangeSliderView(Robolectric.buildActivity(MobileMainActivity.class).get(), 0, 10, 1, 0, 0, 0, (start, end) -> { });
        slider.activeThumb = 0; // a press on overlapping thumbs picks the start thumb
        slider.updateFromX(70f, 0f, 100f);
        assertEquals(List.of(0.0, 7.0), List.of(slider.startValue, slider.endValue));
    }

    /** A scale stored under an older name in the older settings file still scales the mobile screens after the move. */
    @Test
    public void olderScaleNameStillScalesTheScreens() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("native_mobile_ui_preferences", Context.MODE_PRIVATE).edit().clear().commit();
        app.getSharedPreferences("native_mobile_display_preferences", Context.MODE_PRIVATE).edit()
                .putString("mobile_screen_density_v1", "large").commit();
        int base = app.getResources().getDisplayMetrics().densityDpi;
        MobileMainActivity activity = Robolectric.buildActivity(MobileMainActivity.class).get();
        assertEquals(Math.round(base * 1.25f), activity.getResources().getDisplayMetrics().densityDpi);
        assertEquals("125-percent", app.getSharedPreferences("native_mobile_ui_preferences", Context.MODE_PRIVATE)
                .getString("mobile_screen_density_v1", null));
    }

    /**
     * The details page's play button resumes: a series names the saved season and episode, else the page's defaults;
     * a film shows the saved position from five seconds on.
     */
    @Test
    public void playButtonNamesWhereTheViewerStopped() {
        NativeMobileDetailsActivity page = Robolectric.buildActivity(NativeMobileDetailsActivity.class).get();
        NativeContentDetails film = details(List.of());
        page.playbackState = new Movie(3725000L, null, null, null, false);
        assertEquals("1:02:05", page.buildProgressLabel(film));
        page.playbackState = new Movie(4999L, null, null, null, false);
        assertEquals("Смотреть", page.buildProgressLabel(film));
        NativeContentDetails series = details(List.of(new NativeDetailsSeason(2, List.of(new NativeDetailsEpisode(0, "5", "", "")))));
        page.playbackState = new Series(3, " 7 ", 1000L, null, null, null, false);
        assertEquals("3 сезон 7 серия", page.buildProgressLabel(series));
        page.playbackState = new Series(0, " ", 0L, null, null, null, false);
        assertEquals("2 сезон 5 серия", page.buildProgressLabel(series));
    }

    private static NativeContentDetails details(List<NativeDetailsSeason> seasons) {
        return new NativeContentDetails("1", 1, "T", "", "", "", "", "", "", List.of(), List.of(), List.of(), List.of(), 0, 0,
                "", "", seasons, 2, " 5 ", null, List.of(), List.of(), null);
    }

    private static BrowseFilters raw(List<String> categories, List<String> qualities, List<String> countries, List<String> except) {
        return new BrowseFilters(0.0, 10.0, 0.0, 10.0, 1895, 2030, categories, qualities, List.of(), countries, except, true, "popular");
    }
}
