package app.catalog;

public final class FetchContinuation extends Y3.c_2 {

  public final CatalogRepository owner;

  public FetchContinuation(final CatalogRepository owner, final Y3.c_2 completion) {
    super(completion);
    this.owner = owner;
  }

  public Object result;

  public int flags;

  @Override public final Object k(final Object $result) {
    this.result = $result;
    this.flags |= 0x80000000;
    return owner.fetchAll(this);
  }
}
