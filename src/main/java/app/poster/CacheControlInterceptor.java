package app.poster;

import H4.A_2;
import H4.z_2;

// Replaces the server's caching headers so responses are cached for a week
public final class CacheControlInterceptor implements H4.r_2 {
   @Override
   public final A_2 a(M4.g chain) {
      z_2 builder = chain.b(chain.e).m();
      builder.f.n("Pragma");
      builder.f.n("Expires");
      builder.f.n("Age");
      builder.f.n("Date");
      E4.c_2 headers = builder.f;
      headers.getClass();
      P4.l.l("Cache-Control");
      P4.l.n("public, max-age=604800", "Cache-Control");
      headers.n("Cache-Control");
      headers.j("Cache-Control", "public, max-age=604800");
      return builder.a();
   }
}
