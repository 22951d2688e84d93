package app.favorites;

import app.download.QueryMapper;
import app.flow.StateMachineLambda;
import app.playback.DatabaseQuery;
import app.settings.WorkSpecTransaction;

import java.util.List;

/**
 * Each method builds a query object and runs it through P4.l.V on this database. Reads pass (true,
 * false) and writes pass (false, true).
 */
public final class FavoriteSectionDao {
   public final C1.H_2 db;
   public final FavoriteEntityAdapter itemDeleteAdapter;
   public final FavoriteEntityAdapter itemInsertAdapter;
   public final FavoriteEntityAdapter itemUpdateAdapter;
   public final FavoriteEntityAdapter sectionDeleteAdapter;
   public final FavoriteEntityAdapter sectionInsertAdapter;
   public final FavoriteEntityAdapter sectionUpdateAdapter;

   /**
    * The adapter number picks entity and operation, matching the field it is stored in.
    */
   public FavoriteSectionDao(C1.H_2 db) {
      this.db = db;
      this.sectionInsertAdapter = new FavoriteEntityAdapter(0);
      this.itemInsertAdapter = new FavoriteEntityAdapter(1);
      this.sectionUpdateAdapter = new FavoriteEntityAdapter(2);
      this.itemUpdateAdapter = new FavoriteEntityAdapter(3);
      this.sectionDeleteAdapter = new FavoriteEntityAdapter(4);
      this.itemDeleteAdapter = new FavoriteEntityAdapter(5);
   }

   /**
    * The integer given to WorkSpecTransaction, DatabaseQuery or QueryMapper selects the query. It
    * must agree with the cast applied to the result.
    */
   public final int countBySection(String key) {
      WorkSpecTransaction query = new WorkSpecTransaction(key, 13);
      C1.H_2 database = this.db;
      // The count comes back as a Number and is narrowed to int.
      return ((Number) P4.l.V(database, true, false, query)).intValue();
   }

   public final FavoriteSectionRecord findSection(String key) {
      WorkSpecTransaction query = new WorkSpecTransaction(key, 4);
      C1.H_2 database = this.db;
      return (FavoriteSectionRecord) P4.l.V(database, true, false, query);
   }

   public final FavoriteEntity findItem(String key) {
      WorkSpecTransaction query = new WorkSpecTransaction(key, 6);
      C1.H_2 database = this.db;
      return (FavoriteEntity) P4.l.V(database, true, false, query);
   }

   public final FavoriteSectionEntity findItemsByContent(String key) {
      WorkSpecTransaction query = new WorkSpecTransaction(key, 10);
      C1.H_2 database = this.db;
      return (FavoriteSectionEntity) P4.l.V(database, true, false, query);
   }

   /**
    * The argument is null-checked before any query runs.
    */
   public final List getItemsBySection(String sectionId) {
      i4.i_2.e(sectionId, "sectionId");
      WorkSpecTransaction query = new WorkSpecTransaction(sectionId, 5);
      C1.H_2 database = this.db;
      return (List) P4.l.V(database, true, false, query);
   }

   public final List getSectionsByContent(String contentId) {
      i4.i_2.e(contentId, "contentId");
      WorkSpecTransaction query = new WorkSpecTransaction(contentId, 8);
      C1.H_2 database = this.db;
      return (List) P4.l.V(database, true, false, query);
   }

   public final List getAllSections() {
      QueryMapper query = new QueryMapper(20);
      C1.H_2 database = this.db;
      return (List) P4.l.V(database, true, false, query);
   }

   /**
    * The limit is passed through unchanged.
    */
   public final List getSectionsByLimit(int limit) {
      DatabaseQuery query = new DatabaseQuery(limit, 8);
      C1.H_2 database = this.db;
      return (List) P4.l.V(database, true, false, query);
   }

   public final List getItemsByLimit(int limit) {
      DatabaseQuery query = new DatabaseQuery(limit, 6);
      C1.H_2 database = this.db;
      return (List) P4.l.V(database, true, false, query);
   }

   public final PlaybackProgressEntity findByProgressKey(String progressKey) {
      i4.i_2.e(progressKey, "progressKey");
      WorkSpecTransaction query = new WorkSpecTransaction(progressKey, 11);
      C1.H_2 database = this.db;
      return (PlaybackProgressEntity) P4.l.V(database, true, false, query);
   }

   /**
    * markItemDeleted and markItemUpdated differ only in the SoftDeleteByKey mode, 3 versus 2. Both
    * return the update's numeric result as an int.
    */
   public final int markItemDeleted(long timestamp, String key, String source) {
      i4.i_2.e(source, "source");
      SoftDeleteByKey update = new SoftDeleteByKey(3, timestamp, source, key);
      C1.H_2 database = this.db;
      return ((Number) P4.l.V(database, false, true, update)).intValue();
   }

   public final int markItemUpdated(long timestamp, String key, String source) {
      i4.i_2.e(source, "source");
      SoftDeleteByKey update = new SoftDeleteByKey(2, timestamp, source, key);
      C1.H_2 database = this.db;
      return ((Number) P4.l.V(database, false, true, update)).intValue();
   }

   /**
    * Unlike insertSection, the argument is not checked here before the insert runs.
    */
   public final void insertItem(FavoriteEntity item) {
      StateMachineLambda insert = new StateMachineLambda(this, 15, item);
      C1.H_2 database = this.db;
      P4.l.V(database, false, true, insert);
   }

   public final void insertSection(FavoriteSectionEntity entity) {
      i4.i_2.e(entity, "entity");
      StateMachineLambda insert = new StateMachineLambda(this, 13, entity);
      C1.H_2 database = this.db;
      P4.l.V(database, false, true, insert);
   }

   public final void insertProgress(PlaybackProgressEntity progress) {
      StateMachineLambda insert = new StateMachineLambda(this, 12, progress);
      C1.H_2 database = this.db;
      P4.l.V(database, false, true, insert);
   }
}
