/*
 * Shows AI-generated script text as it streams in, and picks one of two ChatStreamClient requests
 * by the page name passed in the intent. Each streamed event reaches a ResultCallback method, is
 * parsed there, and any view or dialog work is posted through a main-looper WeakHandler. The copy
 * and generate buttons refuse to act while the text is empty or still typing. Generate saves the
 * text to the dialog database on the IO dispatcher and then opens the camera with the returned id.
 * onDestroy cancels the stream before it releases the typing view.
 */
package com.my.xze.xzui.activity.teleprompter.ui

import android.os.Looper
import android.text.TextUtils
import com.cyranor.camera.activity.CameraLauncher
import com.my.xze.config.VipManager2
import com.cyranor.camera.utils.copy
import com.cyranor.camera.utils.loge
import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.showMsgToast
import com.cyranor.camera.utils.WeakHandler
import com.cyranor.cameralibrary.databinding.ActivityAiTextResultBinding
import com.gyf.immersionbar.ImmersionBar
import com.my.xze.api.request.ChatStreamClient
import com.my.xze.api.callback.ResultCallback
import com.my.xze.network.requests.bean.ParamsInfos
import com.my.xze.network.requests.bean.StreamChatStrInfoNew
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.BaseVBActivity
import com.camera.library.db.DialogDatabaseHelper as DialogDatabase
import okhttp3.sse.EventSource
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/*
 * 类 名 :AITextResultActivity
 */
class AITextResultActivity : BaseVBActivity<ActivityAiTextResultBinding>() {
    /**
     * Bound to the main looper, so every callback posts its view updates, toasts and dialog
     * changes here to run them on the main thread.
     */
    private val mWeakHandler = WeakHandler(Looper.getMainLooper())
    override fun initViews() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(binding.titleBar)
            .keyboardEnable(false)
            .keyboardMode(16)
            .init()
        binding.run {
            backButton.setOnClickListener {
                finish()
            }
            copyButton.setOnClickListener {
                val content = autoTypingTextView.getTextView().text.toString()
                // While isTyping is true the text is only partly shown, so copying now would
                // capture an incomplete script.
                if (content.isEmpty() || autoTypingTextView.isTyping()) {
                    showMsgToast("台词生成中")
                    return@setOnClickListener
                }
                autoTypingTextView.getTextView().copy { logObject(this@AITextResultActivity, "复制成功-----") }
            }
            generateButton.setOnClickListener {
                val content = autoTypingTextView.getTextView().text.toString()
                if (content.isEmpty() || autoTypingTextView.isTyping()) {
                    showMsgToast("台词生成中")
                    return@setOnClickListener
                }
                showLoadingDialog("请稍等...")
                var id: Long?=null

                // id is assigned inside withContext and read only after that call returns on the
                // launch scope, so startWithDialog sees the stored value, which is null if
                // addDialog returned null.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO){
                        id = DialogDatabase.getInstance().addDialog(autoTypingTextView.getTextView().text.toString())
                    }
                    dismissLoadingDialog()
                    CameraLauncher.startWithDialog(this@AITextResultActivity,id)
                    finish()
                }
            }
        }
        // Runs after the click listeners are set, so the buttons are already guarded when the
        // first text arrives.
        requestData()
    }

    private fun requestData() {
        showLoadingDialog("生成中...")
        // paramsInfos may be null and is passed to the client unchanged.
        val paramsInfos = intent?.getParcelableExtra<ParamsInfos>(PARAMS_INFOS)
        val pageAnem = intent?.getStringExtra(PAGE_ANEM) ?: ""
        // Any other page name, including the empty default, matches no branch, so no request is
        // sent.
        when (pageAnem) {
            "AI文案", "AI写台词","AI扩写", "AI缩写" -> {
                ChatStreamClient.getInstance().requestMagicChat(this,paramsInfos,onChatListener)
            }
            "AI润色", "AI伪原创" -> {
                ChatStreamClient.getInstance().requestPseudoBd(this,paramsInfos,onChatListener)
            }
        }
    }

    /**
     * 聊天监听
     */
    private val onChatListener = object : ResultCallback {
        override fun onResult(
            code: String?,
            wordList: List<String>?,
            desc: String?
        ) {
            super.onResult(code, wordList, desc)
            if (this@AITextResultActivity.isDestroyed) return
            mWeakHandler.post {
                dismissLoadingDialog()
                // A non-empty list is appended after desc; for example, desc "x" with ["a"]
                // appends "x敏感词为:[a]".
                if (wordList != null && wordList.isNotEmpty()) {
                    binding?.autoTypingTextView?.appendText(desc+"敏感词为:$wordList")
                } else {
                    binding?.autoTypingTextView?.appendText(desc ?: "")
                }
            }
        }

        override fun onMessage(
            webSocket: EventSource?,
            code: String?,
            msg: String?,
            desc: String?
        ) {
            super.onMessage(webSocket, code, msg, desc)
            if (this@AITextResultActivity.isDestroyed) return
            mWeakHandler.post {
                dismissLoadingDialog()
            }
            if (desc != null) {
                try {
                    // Pre-check on the raw JSON: a top-level code of "406" cancels the stream and
                    // drops the event. A parse failure or a missing code is only logged, and the
                    // event goes on to the Gson parse.
                    val jsonObject = JSONObject(desc)
                    val code = jsonObject.getString("code")
                    if ("406" == code) {
                        webSocket?.cancel()
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                logObject(this,desc)
                val beans = GsonUtils.jsonToBean(desc, StreamChatStrInfoNew::class.java)
                val chatStatusInfo: String = beans?.code ?: ""
                // Code "0" is a content chunk. Each postDelayed with 0 delay queues behind earlier
                // posts, so chunks are appended in the order they arrive.
                if (chatStatusInfo == "0") {
                    val chatInfo: String? = beans?.getChatInfo()
                    loge("TAG", "onSuccess: $chatInfo")
                    mWeakHandler.postDelayed({
                        binding?.autoTypingTextView?.appendText(chatInfo ?: "")
                    }, 0)
                } else if (chatStatusInfo == "400") {
                    webSocket?.cancel()
                    val errorMsg = beans?.msg
                    // An empty msg is replaced with a default text before it is appended, so the
                    // user always sees some error text.
                    if (TextUtils.isEmpty(errorMsg)) beans?.msg = "服务器错误，请修改后重试!"
                    mWeakHandler.post {
                        loge("TAG", "onSuccess: ${beans?.msg}")
                        binding?.autoTypingTextView?.appendText(beans?.msg ?: "")
                        // Only a non-VIP user whose message is exactly "次数已用完" is sent to the VIP
                        // center, and the screen then closes.
                        if ("次数已用完" == beans?.msg && !VipManager2.getInstance().isVip) {
                            showMsgToast("试用次数已用尽!")
                            Utils.goVipCenter(this@AITextResultActivity, 0)
                            finish()
                        }
                    }
                } else if ("用户id不存在" == beans?.message) {
                    webSocket?.cancel()
                    mWeakHandler.post {
                        showMsgToast("您尚未登录,请先登录!")
                        Utils.goLogin(this@AITextResultActivity)
                        finish()
                    }
                } else {
                    mWeakHandler.post {
                        showMsgToast(beans?.message ?: "")
                    }
                }
            }
        }

        // Closing the stream only removes the loading dialog, and the text appended so far stays
        // on screen.
        override fun onClose() {
            super.onClose()
            if (this@AITextResultActivity.isDestroyed) return
            mWeakHandler.post {
                dismissLoadingDialog()
            }
        }

        override fun onFailed() {
            super.onFailed()
            if (this@AITextResultActivity.isDestroyed) return
            mWeakHandler.post {
                showMsgToast("请求失败")
                dismissLoadingDialog()
            }
        }
    }

    override fun onDestroy() {
        // The stream is cancelled first, then the typing view is released, and super.onDestroy
        // runs last.
        ChatStreamClient.getInstance().cancelStream()
        binding?.autoTypingTextView?.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra key for the page name that chooses the request type; PARAMS_INFOS is the
         * key for the Parcelable ParamsInfos.
         */
        const val PAGE_ANEM = "PAGE_ANEM"
        const val PARAMS_INFOS = "paramsInfos"
    }

}
