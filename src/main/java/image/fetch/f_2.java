package image.fetch;

import f2.v_2;

import app.imageload.o_2;

/** Creates a {@link g} for the given data and options. */
public interface f_2 {
    g a(Object data, o_2 options, v_2 imageLoader);
}
