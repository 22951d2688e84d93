package app.poster;


// Replaces the server's caching headers so responses are cached for a week
public final class CacheControlInterceptor implements okhttp3.Interceptor {
   @Override
   public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
      okhttp3.Response.Builder builder = chain.proceed(chain.request()).newBuilder();
      builder.removeHeader("Pragma");
      builder.removeHeader("Expires");
      builder.removeHeader("Age");
      builder.removeHeader("Date");
      builder.header("Cache-Control", "public, max-age=604800");
      return builder.build();
   }
}
