package image.fetch;

import coil3.ImageLoader;

import coil3.request.Options;

/** Creates a {@link g} for the given data and options. */
public interface f_2 {
    g a(Object data, Options options, ImageLoader imageLoader);
}
