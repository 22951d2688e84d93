package app.uri;

import V4.x_2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.imageload.ImageLoadOptions;
import f2.C_2;
import f2.n_2;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Маппинг «что пришло в запросе → какой [C_2]». */
public final class UriResolver {

  public UriResolver(int kind) {
    this.kind = kind;
  }

  public final int kind;

  /**
   * The cast in each branch depends on kind; an input of any other type throws ClassCastException.
   */
  @Nullable public final C_2 resolve(@NotNull final Object input, @NotNull final ImageLoadOptions options) {
    switch (this.kind) {
      case 0 : return n_2.j(((Uri) input).toString());
      case 1 : return n_2.a(((File) input).getPath());
      case 2 : return n_2.a(((x_2) input).i.q());
      case 3 : {
        // Ресурс из APK: если запись не найдена — отдаём null.
        final Context context = options.context;
        final int resId = ((Number) input).intValue();
        try {
          if (context.getResources().getResourceEntryName(resId) == null) return null;
        } catch (final Resources.NotFoundException ignored) {
          return null;
        }
        return n_2.j("android.resource://" + context.getPackageName() + "/" + resId);
      }
      // Every kind outside 0–3 treats input as a String.
      default : return n_2.j((String) input);
    }
  }
}
