/*
 * A storage connection delegate that refuses all use: every lifecycle callback checks its
 * connection argument with Intrinsics.checkParameter and then throws IllegalStateException. It
 * fits where the connection layer requires a delegate but no callback must ever run. Only the
 * constructor does real work, passing the version and both identity hashes on to
 * ConnectionDelegate.
 */
package app.cache;

import app.storage.StorageConnection;
import app.task.ConnectionDelegate;
import kotlin.jvm.internal.Intrinsics;

public final class NoOpDelegate extends ConnectionDelegate {
  @Override
  public void onAttach(StorageConnection storageConnection) {
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  @Override
  public CatalogAdapter onCreate(StorageConnection storageConnection) {
    // Declared to return a CatalogAdapter, but it never reaches a return statement, so callers get
    // the exception instead of an adapter.
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  @Override
  public void onDetach(StorageConnection storageConnection) {
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  @Override
  public void onStart(StorageConnection storageConnection) {
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  @Override
  public void onStop(StorageConnection storageConnection) {
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  @Override
  public void onPause(StorageConnection storageConnection) {
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  @Override
  public void onResume(StorageConnection storageConnection) {
    Intrinsics.checkParameter(storageConnection, "connection");
    throw new IllegalStateException("NOP delegate should never be called");
  }

  /**
   * Forwards all three values unchanged. Because every callback throws, these values are the only
   * data this delegate holds.
   */
  public NoOpDelegate(int version, String identityHash, String legacyIdentityHash) {
    super(version, identityHash, legacyIdentityHash);
  }
}
