/*
 * Turns a request input into a coil Uri. The kind fixed at construction chooses how the input is
 * read: 0 as an Android Uri, 1 as a File, 2 as an okio Path, 3 as a resource id, and any other
 * value as a String.
 */
package app.uri;

import okio.Path;

import android.content.Context;
import android.content.res.Resources;

import coil3.Uri;
import coil3.UriKt;
import coil3.request.Options;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Маппинг «что пришло в запросе → какой [Uri]». */
public final class UriResolver {

  public UriResolver(int kind) {
    this.kind = kind;
  }

  public final int kind;

  /**
   * input must be the type that kind expects; any other type fails with ClassCastException at the
   * cast.
   */
  @Nullable public final Uri resolve(@NotNull final Object input, @NotNull final Options options) {
    switch (this.kind) {
      case 0 : return UriKt.toUri(((android.net.Uri) input).toString());
      case 1 : return UriKt.toUri(((File) input).getPath(), File.separator);
      case 2 : return UriKt.toUri(((Path) input).toString(), Path.DIRECTORY_SEPARATOR);
      case 3 : {
        // Ресурс из APK: если запись не найдена — отдаём null.
        final Context context = options.getContext();
        final int resId = ((Number) input).intValue();
        try {
          if (context.getResources().getResourceEntryName(resId) == null) return null;
        } catch (final Resources.NotFoundException ignored) {
          return null;
        }
        return UriKt.toUri("android.resource://" + context.getPackageName() + "/" + resId);
      }
      default : return UriKt.toUri((String) input);
    }
  }
}
