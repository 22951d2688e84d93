package app.notify;

import io.lift.app.release.NativeReleaseNotificationWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for a suspend call of NativeReleaseNotificationWorker. */
public final class NotificationWorkerContinuation extends ContinuationImpl {
  public Object result;
  public int resultFlags;
  public final NativeReleaseNotificationWorker worker;

  public NotificationWorkerContinuation(
      NativeReleaseNotificationWorker NativeReleaseNotificationWorker,
      ContinuationImpl continuationimpl) {
    super(continuationimpl);
    worker = NativeReleaseNotificationWorker;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    result = obj;
    // The sign bit marks this state as resumed, so worker.doWork continues with it rather than
    // starting a fresh call.
    resultFlags |= 0x80000000;
    return worker.doWork(this);
  }
}
