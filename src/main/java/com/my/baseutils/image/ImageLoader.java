/*
 * Collects a request's options on a fresh instance from with(), then builds and runs the Glide
 * request in into(). The order of asBitmap, placeholder and load does not matter, since nothing is
 * sent to Glide until into. The alias methods change nothing.
 */
package com.my.baseutils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Loads an image (URL, path, Uri, resource...) into an ImageView through Glide:
 * {@code ImageLoader.with(context).placeholder(id).load(model).into(view)}.
 * {@link #asBitmap()} decodes to a bitmap first; newRequest, request, getRequestBuilder, config
 * and options are the names callers use for a plain request.
 */
public final class ImageLoader {

    /**
     * Glide.with(context) ties the request to that context's lifecycle.
     */
    private final RequestManager manager;
    private boolean bitmap;
    /**
     * 0 means no placeholder; it is never a valid resource id.
     */
    private int placeholderId;
    private Object model;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public ImageLoader asBitmap() {
        bitmap = true;
        return this;
    }

    public ImageLoader newRequest() {
        return this;
    }

    public ImageLoader request() {
        return this;
    }

    public ImageLoader getRequestBuilder() {
        return this;
    }

    public ImageLoader config() {
        return this;
    }

    public ImageLoader options() {
        return this;
    }

    /** Shown while the image loads (and, as Glide does, when it fails). */
    public ImageLoader placeholder(int resId) {
        placeholderId = resId;
        return this;
    }

    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }

    /**
     * Settings stay on the instance after into(), so calling into() again loads the same model
     * with the same options.
     */
    public void into(ImageView view) {
        // The bitmap choice has to come before load, because asBitmap() returns a new builder type
        // on which the model is set.
        RequestBuilder<?> builder = bitmap ? manager.asBitmap().load(model) : manager.load(model);
        if (placeholderId != 0) {
            builder = builder.placeholder(placeholderId);
        }
        builder.into(view);
    }
}
