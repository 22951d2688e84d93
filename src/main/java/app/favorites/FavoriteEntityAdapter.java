package app.favorites;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * Insert-or-replace adapter of one table of the storage database. The kind picks the entity:
 * 0 favorites, 1 history, 2 playback_progress, 3 favorite_sections, 4 favorite_section_items,
 * 5 catalog_filters. Columns are bound in the entity's field order.
 */
public final class FavoriteEntityAdapter extends EntityInsertAdapter<Object> {
    public final int kind;

    public FavoriteEntityAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `favorites` (`contentId`,`favoriteType`,`contentType`,`title`,`poster`,`year`,`payloadJson`,`ownerType`,`accountId`,`addedAt`,`updatedAt`,`deletedAt`,`source`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `history` (`contentId`,`contentType`,`title`,`poster`,`lastEventType`,`season`,`episode`,`payloadJson`,`ownerType`,`accountId`,`createdAt`,`updatedAt`,`deletedAt`,`source`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `playback_progress` (`progressKey`,`contentId`,`contentType`,`kind`,`season`,`episode`,`positionMs`,`durationMs`,`payloadJson`,`ownerType`,`accountId`,`updatedAt`,`deletedAt`,`source`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `favorite_sections` (`sectionId`,`name`,`createdAt`,`updatedAt`,`deletedAt`,`source`,`syncState`) VALUES (?,?,?,?,?,?,?)";
            case 4:
                return "INSERT OR REPLACE INTO `favorite_section_items` (`sectionId`,`contentId`,`createdAt`,`updatedAt`,`deletedAt`,`source`,`syncState`) VALUES (?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `catalog_filters` (`key`,`valueJson`,`ownerType`,`accountId`,`updatedAt`,`deletedAt`,`source`,`syncState`) VALUES (?,?,?,?,?,?,?,?)";
        }
    }

    @Override
    protected void bind(SQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0: {
                FavoriteEntity e = (FavoriteEntity) entity;
                statement.bindText(1, e.contentId);
                bindLong(statement, 2, e.favoriteType == null ? null : Long.valueOf(e.favoriteType.longValue()));
                bindText(statement, 3, e.contentType);
                bindText(statement, 4, e.title);
                bindText(statement, 5, e.poster);
                bindText(statement, 6, e.year);
                statement.bindText(7, e.payloadJson);
                statement.bindText(8, e.ownerType);
                bindText(statement, 9, e.accountId);
                statement.bindLong(10, e.addedAt);
                statement.bindLong(11, e.updatedAt);
                bindLong(statement, 12, e.deletedAt);
                statement.bindText(13, e.source);
                statement.bindText(14, e.syncState);
                return;
            }
            case 1: {
                HistoryEntity e = (HistoryEntity) entity;
                statement.bindText(1, e.contentId);
                bindText(statement, 2, e.contentType);
                bindText(statement, 3, e.title);
                bindText(statement, 4, e.poster);
                statement.bindText(5, e.lastEventType);
                bindLong(statement, 6, e.season == null ? null : Long.valueOf(e.season.longValue()));
                bindText(statement, 7, e.episode);
                statement.bindText(8, e.payloadJson);
                statement.bindText(9, e.ownerType);
                bindText(statement, 10, e.accountId);
                statement.bindLong(11, e.createdAt);
                statement.bindLong(12, e.updatedAt);
                bindLong(statement, 13, e.deletedAt);
                statement.bindText(14, e.source);
                statement.bindText(15, e.syncState);
                return;
            }
            case 2: {
                PlaybackProgressEntity e = (PlaybackProgressEntity) entity;
                statement.bindText(1, e.progressKey);
                statement.bindText(2, e.contentId);
                bindText(statement, 3, e.contentType);
                bindText(statement, 4, e.kind);
                bindLong(statement, 5, e.season == null ? null : Long.valueOf(e.season.longValue()));
                bindText(statement, 6, e.episode);
                statement.bindLong(7, e.positionMs);
                statement.bindLong(8, e.durationMs);
                statement.bindText(9, e.payloadJson);
                statement.bindText(10, e.ownerType);
                bindText(statement, 11, e.accountId);
                statement.bindLong(12, e.updatedAt);
                bindLong(statement, 13, e.deletedAt);
                statement.bindText(14, e.source);
                statement.bindText(15, e.syncState);
                return;
            }
            case 3: {
                FavoriteSectionEntity e = (FavoriteSectionEntity) entity;
                statement.bindText(1, e.sectionId);
                statement.bindText(2, e.name);
                statement.bindLong(3, e.createdAt);
                statement.bindLong(4, e.updatedAt);
                bindLong(statement, 5, e.deletedAt);
                statement.bindText(6, e.source);
                statement.bindText(7, e.syncState);
                return;
            }
            case 4: {
                FavoriteSectionItemEntity e = (FavoriteSectionItemEntity) entity;
                statement.bindText(1, e.sectionId);
                statement.bindText(2, e.contentId);
                statement.bindLong(3, e.createdAt);
                statement.bindLong(4, e.updatedAt);
                bindLong(statement, 5, e.deletedAt);
                statement.bindText(6, e.source);
                statement.bindText(7, e.syncState);
                return;
            }
            default: {
                CatalogFilterEntity e = (CatalogFilterEntity) entity;
                statement.bindText(1, e.key);
                statement.bindText(2, e.valueJson);
                statement.bindText(3, e.ownerType);
                bindText(statement, 4, e.accountId);
                statement.bindLong(5, e.updatedAt);
                bindLong(statement, 6, e.deletedAt);
                statement.bindText(7, e.source);
                statement.bindText(8, e.syncState);
            }
        }
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    private static void bindLong(SQLiteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.longValue());
        }
    }
}
