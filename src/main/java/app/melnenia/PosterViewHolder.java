package app.melnenia;

import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoader;
import androidx.recyclerview.widget.RecyclerView;

import io.lift.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * View holder for a poster cell. It wraps R.id.watched_poster_image in an ImageLoader, and
 * findViewById failing throws at once.
 */
public final class PosterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Left null by the constructor and set when the holder is bound.
     */
    public Entry entry;
    public final ImageLoader posterImage;

    public PosterViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.watched_poster_image);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.posterImage = new ImageLoader((ImageView) findViewById);
    }
}
