/*
 * Wraps Glide for three jobs: loading into an ImageView, fetching a URL as a Bitmap and writing it
 * to the gallery through FileUtil, and loading while reporting the drawable's size. Each call is
 * independent; the calls share nothing beyond Glide's own request managers.
 */
package com.my.xze.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Picture loading into views, and saving a picture from a URL to the gallery, through Glide.
 */
object GlideUtils {

    /**
     * Loads a URL, path, File or Uri into the view; placeholder 0 means none (it also shows on
     * failure); centerCrop fills the view, otherwise the whole picture fits in it.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context, model: Any?, imageView: ImageView, placeholder: Int = 0, centerCrop: Boolean = false) {
        // Each builder call returns a new request, so the result is reassigned at every step and
        // into() starts the final one.
        var request = Glide.with(context).load(model)
        // With placeholder 0, neither a placeholder nor an error drawable is set, because 0 is
        // never a valid Android resource id.
        if (placeholder != 0) request = request.placeholder(placeholder).error(placeholder)
        request = if (centerCrop) request.centerCrop() else request.fitCenter()
        request.into(imageView)
    }

    /**
     * Fetches the picture and adds it to the gallery, with a toast telling how it went; onDone runs
     * afterwards on the main thread whatever the outcome.
     */
    @JvmStatic
    fun saveImageToGallery(context: Context, url: String?, onDone: () -> Unit) {
        // The application context keeps the request from being cancelled when the calling screen
        // is destroyed, so one of the two callbacks below still runs and calls onDone.
        val appContext = context.applicationContext
        Glide.with(appContext).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A null Uri from FileUtil is taken as a failed save; any other value counts as
                // saved.
                val uri = FileUtil.saveImageToGallery2(appContext, resource)
                Toast.makeText(appContext, if (uri != null) "图片已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
                onDone()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                Toast.makeText(appContext, "保存失败", Toast.LENGTH_SHORT).show()
                onDone()
            }

            // CustomTarget requires this method. The bitmap is only used inside onResourceReady,
            // so nothing is held here that would need releasing.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /** Loads the URL into the view and, once loaded, hands the picture's width and height to onSize. */
    @JvmStatic
    fun loadImageWithSize(imageView: ImageView, url: String, onSize: (Int, Int) -> Unit) {
        // Glide.with(imageView) binds the request to the view's host, so the request ends along
        // with that screen.
        Glide.with(imageView).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                // Returning false leaves the failure to Glide's normal handling; onSize is not
                // called for a failed load.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // These are the sizes of the loaded drawable, which can differ from the file's own
                // pixel size.
                onSize(resource.intrinsicWidth, resource.intrinsicHeight)
                // Returning false lets Glide go on and set the drawable on the view.
                return false
            }
        }).into(imageView)
    }
}
