package com.my.xze.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.ImageCensor
import com.my.xze.xzui.fragment.AiDrawImageToImageFragment

/**
 * Checks a picture with the moderation service before it is used: [callback] gets true when the
 * service finds it compliant ("合规"), false when not or when the check fails; on the main thread.
 */
object PicCheckUtils {

    fun detectPicture(context: Context, path: String, callback: (Boolean) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        val image = AiDrawImageToImageFragment.compressImageToBase64(path)
        if (image == null) {
            main.post { callback(false) }
            return
        }
        val censor = ImageCensor(context)
        censor.fetchAccessToken(object : ApiCallback {
            override fun onSuccess(token: String) {
                censor.censorImage(token, image, object : ApiCallback {
                    override fun onSuccess(data: String) {
                        val passed = "合规" == JSON.parseObject(data)?.getString("conclusion")
                        main.post { callback(passed) }
                    }

                    override fun onFailed(errorType: String) {
                        main.post { callback(false) }
                    }
                })
            }

            override fun onFailed(errorType: String) {
                main.post { callback(false) }
            }
        })
    }
}
