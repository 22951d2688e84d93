/*
 * Bundles what CombinedTask variant 0 needs to promote work to the foreground: the task executor,
 * which that code casts to EventBus, a ContentRepository, and the work spec DAO taken from the
 * WorkDatabase once, at construction.
 */
package work.progress;

import app.lift.util.Logger2;

import app.compat.ContentRepository;

import foreground.ForegroundHandler;

import workspec.WorkSpecQueries;

import androidx.work.impl.WorkDatabase;

public final class WorkForegroundUpdater {
    public final ForegroundHandler taskExecutor;
    public final ContentRepository configuration;
    public final WorkSpecQueries workSpecDao;

    static {
        Logger2.makeTag("WMFgUpdater");
    }

    public WorkForegroundUpdater(WorkDatabase workDatabase, ForegroundHandler taskExecutor, ContentRepository contentRepository) {
        this.taskExecutor = taskExecutor;
        this.configuration = contentRepository;
        this.workSpecDao = workDatabase.workSpecDao();
    }
}
