/*
 * Declares image-loading operations that put a picture from a Uri or URL string into an ImageView,
 * with variants for rounded corners, placeholders and fixed decode sizes.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

public interface ImageLoader {

    /**
     * The Uri and String rounded variants differ only in how the source is given; the Glide
     * implementation passes radium to RoundedCorners.
     */
    void loadUriRounded(@NonNull Context context, ImageView imageView, Uri uri,
                        @DrawableRes int placeholderId, int radium);

    void loadUrlRounded(@NonNull Context context, ImageView imageView, String url,
                        @DrawableRes int placeholderId, int radium);

    void loadUrlWithPlaceholder(@NonNull Context context, ImageView imageView,
                                String url, @DrawableRes int placeholder);

    void loadUriResized(Context context, int width, int height, ImageView imageView, Uri uri);

    void loadUriWithDrawable(Context context, Drawable drawable, ImageView imageView, Uri uri);

    void loadUriWithFallbackDrawable(Context context, Drawable drawable, ImageView imageView, Uri uri);

    void loadUriResizedThumbnail(Context context, int width, int height, ImageView imageView, Uri uri);
}
