/*
 * Lists the media-type choices, each pairing a comma-separated string of type keys with a display
 * title. FILMS and SERIES join several keys, while every other constant carries one; ALL carries
 * the key "all".
 */
package app.catalog3;

public enum MediaTypeFilter {
    ALL("all", "Все"),
    FILMS("films,cartoons,anime_films", "Фильмы"),
    SERIES("series,cartoon_series,tvshows,anime_series", "Сериалы"),
    FILMS_ONLY("films", "Фильмы"),
    CARTOONS("cartoons", "Мультфильмы"),
    CARTOON_SERIES("cartoon_series", "Мультсериалы"),
    SERIES_ONLY("series", "Сериалы"),
    TVSHOWS("tvshows", "ТВ-шоу"),
    ANIME_FILMS("anime_films", "Аниме-фильмы"),
    ANIME_SERIES("anime_series", "Аниме-сериалы");

    public final String types;
    public final String title;
    /** The title, as the category picker and chip name it. */
    public final String label;

    /**
     * title and label are set from the same argument, so they never differ.
     */
    MediaTypeFilter(String str, String str2) {
        this.types = str;
        this.title = str2;
        this.label = str2;
    }
}
