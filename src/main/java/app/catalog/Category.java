/*
 * The four catalog categories, split into foreign and Russian films and series.
 */
package app.catalog;

public enum Category {

  FOREIGN_FILMS,

  FOREIGN_SERIES,

  RUSSIAN_FILMS,

  RUSSIAN_SERIES
}
