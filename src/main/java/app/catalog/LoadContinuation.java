package app.catalog;

public final class LoadContinuation extends Y3.c_2 {

  public final CatalogRepository owner;

  public LoadContinuation(final CatalogRepository owner, final Y3.c_2 completion) {
    super(completion);
    this.owner = owner;
  }

  public int index;

  public Object result;

  public int flags;

  @Override public final Object k(final Object $result) {
    this.result = $result;
    this.flags |= 0x80000000;
    return owner.fetchPage(null, 0, null, this);
  }
}
