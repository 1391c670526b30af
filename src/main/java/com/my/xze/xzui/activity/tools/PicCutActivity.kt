/*
 * Hosts a uCrop GestureCropImageView that loads an image from an input URI and lets the user zoom
 * and rotate it inside a crop frame. It saves the crop as JPEG to an output URI. The launching
 * intent picks the mode: single mode takes one aspect ratio from the extras and hides the ratio
 * list, while the other mode lets the StyleRepository ratio list set the frame, starting with its
 * first entry. A successful crop returns the result URI and closes the screen.
 */
package com.my.xze.xzui.activity.tools

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.my.xze.config.StyleRepository
import com.my.xze.binding.ActivityPicCutBinding
import com.my.xze.ui.adapter.PicCropAdapter
import com.my.xze.xzui.BaseVBActivity
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView

class PicCutActivity : BaseVBActivity<ActivityPicCutBinding>() {

    private val mPicCropAdapter: PicCropAdapter by lazy {
        PicCropAdapter()
    }

    /**
     * Assigned in initViews before setImageData runs, and used again in onStop.
     */
    private lateinit var cropImageView: GestureCropImageView

    override fun initViews() {
        applyImmersionBarWithFit(binding.toolbar.root)
        setTitleText("照片调整")
        binding.rvRatio.adapter = mPicCropAdapter
        mPicCropAdapter.setList(StyleRepository.getInstance().getCropRatios())

        val ucrop = binding.ucrop

        ucrop.getOverlayView();
        cropImageView = ucrop.getCropImageView()
        cropImageView.setMaxScaleMultiplier(5.0F)
        cropImageView.setScaleEnabled(true)
        cropImageView.setRotateEnabled(true)

        // Must run after cropImageView is assigned. If it calls finish, the rest of initViews
        // still runs.
        setImageData(intent)

        if (intent?.getBooleanExtra(IS_SINGLE, false) == true) {
            // Falls back to a square frame when no ratio extra is present. For example, a ratio of
            // 0.75 gives a 3:4 frame.
            cropImageView.setTargetAspectRatio(intent?.getFloatExtra(RATIO, 1.0f)?: 1.0f)
            cropImageView.setImageToWrapCropBounds()
            binding.rvRatio.visibility = View.GONE
        } else {
            binding.rvRatio.visibility = View.VISIBLE
            mPicCropAdapter.setSelected(0)
            // Assumes the repository returned at least one ratio, since getItem(0) reads the first
            // entry.
            cropImageView.setTargetAspectRatio(mPicCropAdapter.getItem(0).ratio)
            cropImageView.setImageToWrapCropBounds()
        }

        // 点击切换比例
        mPicCropAdapter.setOnItemClickListener { _, _, position ->
            mPicCropAdapter.setSelected(position)
            cropImageView.setTargetAspectRatio(mPicCropAdapter.getItem(position).ratio)
            // Re-fits the image so it still covers the frame after the ratio changes.
            cropImageView.setImageToWrapCropBounds()
        }

        // 点击裁剪按钮
        binding.btnCrop.setOnClickListener {
            // Writes a JPEG at quality 90 to the output URI given to setImageUri.
            cropImageView.cropAndSaveImage(
                Bitmap.CompressFormat.JPEG,
                90,
                object : BitmapCropCallback {
                    override fun onBitmapCropped(
                        resultUri: Uri,
                        offsetX: Int,
                        offsetY: Int
                    ) {

                        val intent = Intent()
                        intent.putExtra(OUTPUT_URI, resultUri)
                        // Callers must compare the result code with PIC_CROP_RESULT_CODE, not
                        // RESULT_OK.
                        setResult(
                            PIC_CROP_RESULT_CODE, intent
                        )
                        finish()
                    }

                    // A failed crop is ignored, and the screen stays open.
                    override fun onCropFailure(t: Throwable) {
                    }
                }
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops any running zoom or wrap animation while the screen is not visible.
        cropImageView.cancelAllAnimations()
    }

    private fun setImageData(intent: Intent) {
        val inputUri = intent.getParcelableExtra<Uri>(INPUT_URI)
        val outputUri = intent.getParcelableExtra<Uri>(OUTPUT_URI)
        // Both extras are required. finish only schedules closing, so this method just skips
        // loading the image.
        if (inputUri == null || outputUri == null) finish()
        else {
            try {
                cropImageView.setImageUri(inputUri, outputUri)
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        }
    }


    companion object {
        const val OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        const val IS_SINGLE = "isSingle"
        const val RATIO = "ratio"
        const val INPUT_URI = "com.yalantis.ucrop.InputUri"
        const val PIC_CROP_RESULT_CODE = -111
    }
}
