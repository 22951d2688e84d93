package app.notify;

import io.lift.app.release.NativeReleaseNotificationWorker;

/** Continuation state for a suspend call of NativeReleaseNotificationWorker. */
public final class NotificationWorkerContinuation extends Y3.c_2 {
  public Object result;
  public int resultFlags;
  public final NativeReleaseNotificationWorker worker;

  public NotificationWorkerContinuation(
      NativeReleaseNotificationWorker NativeReleaseNotificationWorker,
      Y3.c_2 continuationimpl) {
    worker = NativeReleaseNotificationWorker;
    super(continuationimpl);
  }

  @Override
  public final Object k(Object obj) {
    result = obj;
    // The sign bit marks this state as resumed, so worker.c continues with it rather than starting
    // a fresh call.
    resultFlags |= 0x80000000;
    return worker.c(this);
  }
}
