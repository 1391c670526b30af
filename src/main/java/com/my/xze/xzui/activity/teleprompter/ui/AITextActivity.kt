/*
 * Collects a creation topic, optional requirements and a response length, then asks for an
 * AI-generated result once the input passes checks. Submitting goes through LoginUtil.checkLogin,
 * builds a ParamsInfos from the inputs and the chosen length, and sends topic plus requirements to
 * a sensitivity check. A pass opens the result screen and closes this one; a failure only hides
 * the loading dialog or shows the first flagged word. Both editors are length-capped, and each has
 * a live counter that a TextWatcher keeps up to date.
 */
package com.my.xze.xzui.activity.teleprompter.ui

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.cyranor.camera.utils.spannable
import com.cyranor.camera.utils.showMsgToast
import com.cyranor.cameralibrary.databinding.ActivityAiTextBinding
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.Toaster
import com.my.app.R
import com.my.xze.config.VipManager2
import com.my.xze.api.callback.ApiCallback
import com.my.xze.network.requests.bean.ParamsInfos
import com.my.xze.utils.LoginUtil
import com.my.xze.utils.SensitivityCheckUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.BaseVBActivity

@Route(path = "/app/AITextActivity")
class AITextActivity : BaseVBActivity<ActivityAiTextBinding>() {

    /**
     * Caps the content editor and is the denominator of its counter.
     */
    private var maxChars = 300
    /**
     * Sent as the last condition; the listener overwrites it as soon as the first radio button is
     * checked in init.
     */
    private var responseWordCount = "300"
    private var maxTitleChars = 30
    override fun initViews() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(binding.titleBar)
            .keyboardEnable(false)
            .keyboardMode(16)
            .init()
        init()
    }

    private fun init() {
        binding.btnBack.setOnClickListener { finish() }

        // Clearing the editor also fires its TextWatcher, so the counter drops back to 0/300.
        binding.btnClear.setOnClickListener { binding.etContent.text = null }

        binding.btnSubmit.setOnClickListener {
            // The submit flow lives in doAction; doPay only sends non-VIP users to the VIP center
            // with a toast.
            LoginUtil.checkLogin(this@AITextActivity, doLogin = {}, doAction = {
                val topic = binding.etTitle.text.toString().trim()
                val require = binding.etContent.text.toString().trim()
                if (topic.isEmpty()) {
                    // The topic is trimmed first, so a topic of only spaces is rejected here
                    // before any request.
                    showMsgToast("请输入创作主题")
                    return@checkLogin
                }
                val infos = ParamsInfos()
                infos.content = ""
                infos.promptId = "11001"
                infos.conditions = listOf(
                    topic,
                    require,
                    "自动",
                    "自动",
                    responseWordCount,
                )
                showLoadingDialog("请稍后...")
                SensitivityCheckUtils.tweetSensitivityCheck2(
                    this@AITextActivity,
                    topic + require,
                    object : ApiCallback {
                        override fun onSuccess(result: String?) {
                            // Every callback branch dismisses the loading dialog shown before the
                            // check.
                            dismissLoadingDialog()
                            startAITextResultActivity(infos, aiType = "AI写台词")
                            // Finishing here means pressing back on the result screen skips this
                            // form.
                            finish()
                        }

                        override fun onFailed(result: String?) {
                            dismissLoadingDialog()
                        }

                        override fun onFailed(
                            code: String?,
                            result: List<String>?
                        ) {
                            dismissLoadingDialog()
                            try {
                                // A null or empty list closes the dialog with no message;
                                // otherwise only the first flagged word is shown.
                                if(result.isNullOrEmpty()){
                                    return
                                }
                                result.let { if (it.size>0) Toaster.show("敏感词："+it[0]) }
                            }catch (e:Exception){
                                e.printStackTrace()
                            }

                        }

                    })
            }, doPay = {
                if (!VipManager2.getInstance().isVip()) {
                    Utils.goVipCenter(this@AITextActivity, 0)
                    Toaster.show("请开通会员")
                }
            })
        }

        // Registered before the first child is checked, so that check already fires this listener.
        binding.rgWordCount.setOnCheckedChangeListener { _, checkedId ->
            val radioButton = findViewById<RadioButton>(checkedId)
            // The button label ends with a one-character unit that is cut off
            responseWordCount = radioButton.text.toString().dropLast(1)
        }

        val radioButton = binding.rgWordCount.getChildAt(0) as RadioButton
        // Checking the first button sets responseWordCount from its label, replacing the initial
        // "300".
        radioButton.isChecked = true

        val target = "* 主题"
        binding.tvTitleTip.spannable(target, "*", ContextCompat.getColor(this@AITextActivity, R.color.red))


        // The filter truncates input, so pasting 350 characters keeps 300 and the counter reads
        // 300/300.
        binding.etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxChars))
        binding.videoPlayer.text = "0/$maxChars"
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after the filter has applied, so the length never exceeds maxChars.
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                binding.videoPlayer.text = "$length/$maxChars"
            }
        })
        // The title uses the same scheme with a 30-character cap, counted in pickMediaLauncher.
        binding.etTitle.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxTitleChars))
        binding.pickMediaLauncher.text = "0/$maxTitleChars"
        binding.etTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                binding.pickMediaLauncher.text = "$length/$maxTitleChars"
            }
        })

    }
}
