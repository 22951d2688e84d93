/*
 * Gates paged loading behind shared mutable flags. maybeLoadNext launches a job through
 * RefreshJobKt.launchRefresh only when every guard passes, and tags each launch with a freshly
 * incremented generation. setActive(false) increments generation again, cancels the running job
 * and clears loading, so a job launched earlier carries a generation older than the current one.
 */
package app.catalog;

public final class AutoLoadController {

  public boolean loading;

  public long generation;

  public boolean started;

  public final kotlin.jvm.functions.Function1 onState;

  public int page;

  public boolean active;

  public long lastRequest;

  public boolean canLoadMore;

  public final kotlinx.coroutines.CoroutineScope scope;

  public final kotlin.jvm.functions.Function0 onError;

  public kotlinx.coroutines.Job job;

  public final kotlin.jvm.functions.Function0 clock;

  public final kotlin.jvm.functions.Function2 loader;

  public AutoLoadController(final kotlinx.coroutines.CoroutineScope scope, final int pageSize, final kotlin.jvm.functions.Function2 loader, final kotlin.jvm.functions.Function1 onState, final kotlin.jvm.functions.Function0 onError) {
    // Milliseconds from the monotonic nanoTime clock, not wall-clock time.
    final kotlin.jvm.functions.Function0 clock = () -> Long.valueOf(System.nanoTime() / 1000000);
    this.scope = scope;
    this.loader = loader;
    this.onState = onState;
    this.onError = onError;
    this.clock = clock;
    this.page = 2;
    // Page sizes below 10 start with canLoadMore false, so with 9 maybeLoadNext returns at once.
    this.canLoadMore = pageSize >= 10;
    this.active = true;
    // With Long.MIN_VALUE, any clock reading passes the lastRequest check on the first call.
    this.lastRequest = Long.MIN_VALUE;
  }

  public final void maybeLoadNext() {
    if (started || !active || loading || !canLoadMore || ((Number) clock.invoke()).longValue() < lastRequest) {
      return;
    }
    loading = true;
    // generation is bumped and copied before the launch, so the job receives the value current at
    // its start.
    this.generation += 1;
    var requestGenerationLocal = generation;
    job = RefreshJobKt.launchRefresh(this, requestGenerationLocal);
  }

  public final void setActive(boolean value) {
    active = value;
    // Turning the controller on only stores the flag; loading resumes on the next maybeLoadNext
    // call.
    if (value) {
      return;
    }
    this.generation += 1;
    if (job != null) {
      job.cancel((java.util.concurrent.CancellationException) null);
    }
    this.job = null;
    this.loading = false;
  }

}
