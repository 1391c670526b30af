/*
 * Shows a grid of ID-photo sizes under a header with three tool shortcuts. Tapping a size asks for
 * consent, checks login and VIP status, records the tapped position in the adapter and opens an
 * image picker. The picked or captured image comes back through onActivityResult, is uploaded with
 * FileUploader, and the returned resource URL is sent with the selected size's reqSize as
 * photo-tool request "17112". On success it opens the change-background screen with the returned
 * face URL and that size's title. adapter.selectedPosition is the state shared between the tap and
 * the later network callbacks.
 */
package com.my.xze.xzui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.cyranor.camera.utils.logObject
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.HttpClient
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.binding.FragmentIdCardNormalBinding
import com.my.xze.config.StyleRepository
import com.my.xze.config.VipManager2
import com.my.app.R
import com.my.xze.network.db.UserSession
import com.my.xze.network.requests.bean.ChangeBaseRsp
import com.my.xze.ui.adapter.IDCardNormalAdapter
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.PictureSelectorUtils
import com.my.xze.utils.Utils
import com.my.xze.xzui.activity.draw.startPictureBecomesClearerActivity
import com.my.xze.xzui.activity.draw.startChangeBaseColorActivity
import com.my.xze.xzui.activity.draw.startChangePicSizeActivity
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class IDCardNormalFragment : BaseVBFragment2<FragmentIdCardNormalBinding>() {

    /**
     * Replaced on every request-code-900 result; only the first picked item is uploaded.
     */
    var select:ArrayList<Media>? = null
    /**
     * Created lazily, on first access in initView, and reused by the span lookup and the network
     * callbacks.
     */
    private val adapter: IDCardNormalAdapter by lazy { IDCardNormalAdapter() }

    override fun initView() {

         val datas = StyleRepository.getInstance().idPhotoSizes

        binding.rvList.adapter = adapter

        adapter.setList(datas)
        // The showTip callback runs the checks only when its argument is 1; any other value leaves
        // the tap with no effect.
        adapter.setOnItemClickListener { _, _, position ->
            Utils.showTip(
                requireContext(),
                "请上传脸部清晰照片，并确保照片已获得本人授权同意！",
                "拒绝",
                "同意"
            ) {
                if (it == 1) {
                    // Login is checked before VIP, so a logged-out user never reaches the VIP
                    // prompt; return@showTip leaves only the lambda.
                    if (!UserSession.getInstance().isLogin) {
                        Utils.goLogin(requireActivity())
                        return@showTip
                    }
                    if (!VipManager2.getInstance().isVip) {
                        showToast("该功能需先购买会员")
                        Utils.goVipCenter(requireContext(), 0)
                        return@showTip
                    }
                    // Must be set before the picker opens, because reqSizeSubmit reads this
                    // position after the upload to choose reqSize and title.
                    this.adapter!!.selectedPosition = position
                    // onActivityResult below handles the returned image under request code 900 or
                    // 10001.
                    Utils.choiceUploadV2(this)
                }
            }
        }

        // The cast throws ClassCastException unless the RecyclerView's layout manager is a
        // GridLayoutManager.
        val gridLayoutManager = binding.rvList.layoutManager as GridLayoutManager
        gridLayoutManager.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With spanCount 3, for example, a matching type returns 3 and fills a whole
                    // row, while each size item returns 1 and takes one of three cells.
                    val type = adapter!!.getItemViewType(position)
                    // header, footer and empty views take the whole row
                    if (type == 268435729 || type == 268436275 || type == 268436821) {
                        return gridLayoutManager.spanCount
                    } else {
                        return 1
                    }
                }
            }

        //add header
        val mHeaderView = LayoutInflater.from(requireContext()).inflate(
            R.layout.header_id_card,
            binding.rvList,
            false
        )

        val llTools = mHeaderView.findViewById<LinearLayout>(R.id.llTools)
        // The child index picks the tool: 0 changes the background, 1 changes the size and 2 makes
        // the picture clearer; any further child gets a listener that does nothing.
        for (i in 0 until llTools.childCount) {
            llTools.getChildAt(i).setOnClickListener {
                when (i) {
                    0 -> {
                        requireContext().startChangeBaseColorActivity(
                            title = "证件照换底色",
                        )
                    }

                    1 -> {
                        requireContext().startChangePicSizeActivity()
                    }

                    2 -> {
                        requireContext().startPictureBecomesClearerActivity()
                    }
                }
            }
        }
        adapter.addHeaderView(mHeaderView)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent returns before any request code is checked, so a result without data
        // triggers no upload.
        if (data==null){
            return
        }
        when(requestCode) {
            900 -> {
                select = data.getParcelableArrayListExtra("select_result")
                if (!select.isNullOrEmpty()) {
                    logObject(
                        this,
                        "-----------------${select!![0].path}"
                    )
                    // A null path becomes File(""), which the existence check in uploadPic then
                    // rejects with a toast.
                    uploadPic(File(select!![0].path ?: ""))
                }
            }
            10001->{
                // The camera result is turned into a File; the null and existence case is handled
                // inside uploadPic.
                uploadPic(PictureSelectorUtils.getCameraIntent(requireActivity(), data))
            }
        }

    }


    private fun uploadPic(file: File?) {
        // A null file is checked as the path "", so a missing image stops here before any dialog
        // is shown.
        if (!FileUtil.isExist(file?.path?:"")) {
            showToast("图片加载失败,请重新选择")
            return
        }
        // The dialog stays open through the upload and the size request, and the callbacks below
        // dismiss it.
        showFragmentDialog("照片检测中...")
        // Each upload gets a fresh random identifier, and the extension is always given as "png"
        // whatever the source file is.
        val clientIdentifier = java.util.UUID.randomUUID()
        FileUploader.getInstance()
            .upload(
                file?.path?:"", FileUploader.TYPE_IMAGE, clientIdentifier.toString(), "png",
                null,
                object : UploadCallback {
                    override fun onProgress(percent: Float) {
                    }

                    override fun onResult(
                        isSuccess: Boolean,
                        message: String?,
                        resource: String?
                    ) {
                        // Failure is checked first, so the dialog is dismissed and the toast is
                        // shown even if the fragment has been detached.
                        if (!isSuccess) {
                            dismissFragmentDialog()
                            Toaster.show("上传失败，请重试")
                            return
                        }
                        // Stops before reqSizeSubmit, where requireContext would throw
                        // IllegalStateException on a detached fragment.
                        if (!isAdded) {
                            dismissFragmentDialog()
                            return
                        }
                        reqSizeSubmit(resource)
                    }
                })
    }
    private fun reqSizeSubmit(url: String?) {
        if (!url.isNullOrEmpty()) {
            val hashMap = HashMap<String, Any>()
            hashMap["imageurl"] = url
            // Reads the size at the position saved in the click handler; the same position also
            // supplies the title on success.
            hashMap["photosize"] = adapter.data[adapter.selectedPosition].reqSize
            HttpClient.requestPhotoTool(
                requireContext(),
                "17112",
                hashMap,
                object : ApiCallback {
                    override fun onFailed(msg: String?) {
                        dismissFragmentDialog()
                        showToast(msg ?: "")
                    }

                    // The dialog is dismissed before parsing, so an empty body or a null parse
                    // result ends quietly without any message.
                    override fun onSuccess(data: String?) {
                        dismissFragmentDialog()
                        if (!data.isNullOrEmpty()) {
                            val rsp = GsonUtils.buildGson().fromJson(
                                data,
                                ChangeBaseRsp::class.java
                            )
                            if (rsp != null) {
                                // Only the code "0" counts as success; a null faceurl is passed on
                                // as "".
                                if (rsp.code == "0") {
                                    // Uses the nullable context, so a response that arrives after
                                    // the fragment detaches opens nothing.
                                    context?.startChangeBaseColorActivity(
                                        rsp.data?.faceurl ?: "",
                                        adapter.data[adapter.selectedPosition].title
                                    )
                                } else {
                                    showToast(rsp.msg ?: "")
                                }
                            }
                        }
                    }
                })
        }
    }
    /**
     * Sends request "17102" with a fixed white background, and on code "0" opens the
     * change-background screen with the returned ossurl.
     */
    private fun reqAddBg(imageUrl: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["imageurl"] = imageUrl
        hashMap["bgcolor"] = "#FFFFFF"
        HttpClient.requestPhotoTool(
            requireContext(),
            "17102",
            hashMap,
            object : ApiCallback {
                override fun onFailed(msg: String?) {
                    showToast(msg ?: "")
                }

                // The dialog is dismissed here, at the end of the chain that starts in reqSubmit.
                override fun onSuccess(data: String?) {
                    dismissFragmentDialog()
                    if (!data.isNullOrEmpty()) {
                        val rsp = GsonUtils.buildGson().fromJson(
                            data,
                            ChangeBaseRsp::class.java
                        )
                        if (rsp != null) {
                            if (rsp.code == "0") {
                                requireContext().startChangeBaseColorActivity(
                                    rsp.data?.ossurl ?: "",
                                )
                            } else {
                                showToast(rsp.msg ?: "")
                            }
                        }
                    }
                }
            })
    }
    /**
     * Sends request "17101" for the given image; a null or empty URL sends nothing.
     */
    private fun reqSubmit(imageUrl: String?) {
        if (!imageUrl.isNullOrEmpty()) {
            val hashMap = HashMap<String, Any>()
            hashMap["imageurl"] = imageUrl
            HttpClient.requestPhotoTool(
                requireContext(),
                "17101",
                hashMap,
                object : ApiCallback {
                    override fun onFailed(msg: String?) {
                        dismissFragmentDialog()
                        showToast(msg ?: "")
                    }

                    // The dialog is not dismissed here on success, because reqAddBg continues the
                    // chain and dismisses it in its own onSuccess.
                    override fun onSuccess(data: String?) {
                        if (!data.isNullOrEmpty()) {
                            val rsp = GsonUtils.buildGson().fromJson(
                                data,
                                ChangeBaseRsp::class.java
                            )
                            if (rsp != null) {
                                if (rsp.code == "0") {
                                    // A null ossurl is passed on as "" to the background request.
                                    reqAddBg(rsp.data?.ossurl ?: "")
                                } else {
                                    dismissFragmentDialog()
                                    showToast(rsp.msg ?: "")
                                }
                            }
                        }
                    }
                })
        }
    }
}
