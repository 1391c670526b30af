/*
 * Implements the image-loader operations with Glide. Each call builds one request from
 * Glide.with(context), the source Uri or URL, and a RequestOptions set, then loads the result into
 * the ImageView. Most variants decode as a bitmap and centre-crop with a placeholder. The two
 * resized variants instead override the decode size, raise priority and fit the image inside the
 * bounds. No state is kept between calls.
 */
package app.media.core.imageloader.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.image.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {


    @Override
    public void loadUriWithDrawable(Context context, Drawable drawable, ImageView imageView, Uri uri) {
        // Glide.with(context) ties the request to that context's lifecycle, and into(imageView)
        // replaces any earlier request still pending on the same view.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .placeholder(drawable)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadUriWithFallbackDrawable(Context context, Drawable drawable, ImageView imageView, Uri uri) {
        // Builds the same request as loadUriWithDrawable; the drawable is applied as the
        // placeholder shown while the image loads.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                                .placeholder(drawable)
                                .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadUrlWithPlaceholder(@NonNull Context context, ImageView imageView,
                                       String url, int placeholder) {
        // URL sources use load(url). Uri sources use load(uri) instead.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    /**
     * override decodes the image at the given size, for example 200 by 200, and fitCenter scales
     * it to fit inside those bounds while keeping its aspect ratio.
     */
    @Override
    public void loadUriResized(Context context, int width, int height,
                               ImageView imageView, Uri uri) {
        // Unlike the other loaders, this chain starts with asDrawable() and ends its options with
        // fitCenter(). It also requests Priority.HIGH.
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .apply(new RequestOptions().override(width, height)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadUriRounded(@NonNull Context context, ImageView imageView,
                               Uri uri, int placeholderId, int radium) {
        // radium goes straight into RoundedCorners with no check for zero or negative values. The
        // placeholder is added to the same options object.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radium))
                        .placeholder(placeholderId)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadUriResizedThumbnail(Context context, int width, int height,
                                        ImageView imageView, Uri uri) {
        // No asBitmap or asDrawable call is made, so Glide loads a Drawable by default; the
        // options match loadUriResized.
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions().override(width, height)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadUrlRounded(@NonNull Context context, ImageView imageView, String url,
                               int placeholderId, int radium) {
        // Same chain as loadUriRounded, with a URL string as the source.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radium))
                        .placeholder(placeholderId)
                        .centerCrop())
                .into(imageView);
    }
}
