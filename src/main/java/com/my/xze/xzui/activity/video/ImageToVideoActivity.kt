/*
 * Builds an image-to-video request from one or two uploaded pictures, a prompt and optional music
 * and voice-over, then submits it. A single ActivityResultLauncher drives both the image picker
 * and the crop screen, and the two are told apart by result code. A picked image goes through face
 * detection, then cropping, then upload, and the resulting URL is written into the slot chosen by
 * selectPosition in whichever list picType names. A paged template list and a text-example list
 * fill the prompt. Pressing create checks the pictures, the prompt and the audio length, then runs
 * a sensitivity check, and only after that sends the request.
 */
package com.my.xze.xzui.activity.video

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyranor.camera.utils.MessageDialogHelper
import com.cyranor.camera.utils.nestedScrollEditText
import com.cyranor.camera.utils.logObject
import com.dmcbig.mediapicker.PickerActivity
import com.dmcbig.mediapicker.PickerConfig
import com.dmcbig.mediapicker.entity.Media
import com.hjq.toast.Toaster
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.my.app.R
import com.my.xze.api.callback.ApiCallback
import com.my.xze.api.request.ApiHost
import com.my.xze.api.request.ApiRequest
import com.my.xze.api.request.HttpClient
import com.my.xze.binding.ActivityImageToVideoBinding
import com.my.xze.network.requests.bean.CreatveVideoItem
import com.my.xze.network.requests.bean.CreatveVideoMainRsp
import com.my.xze.network.requests.bean.DanceModel
import com.my.xze.network.requests.bean.IdeaPromptRsp
import com.my.xze.network.requests.bean.UploadData
import com.my.xze.audio.AudioPlayer
import com.my.xze.upload.FileUploader
import com.my.xze.upload.UploadCallback
import com.my.xze.utils.CommonConfig
import com.my.xze.utils.CommonSetting
import com.my.xze.utils.FaceDetectionUtils
import com.my.xze.utils.FileUtil
import com.my.xze.utils.GsonUtils
import com.my.xze.utils.LogUtils
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.SensitivityCheckUtils
import com.my.xze.utils.StringUtil
import com.my.xze.utils.Utils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.utils.scrollToCenter
import com.my.xze.utils.setMultiSizeText
import com.my.xze.xzui.BaseVBActivity
import com.my.xze.xzui.activity.mine.AllWorkActivity
import com.my.xze.xzui.activity.tools.PicCutActivity
import com.my.xze.xzui.activity.tools.startPicCutActivity
import com.my.xze.ui.adapter.recycler.ImageToVideoPicAdapter
import com.my.xze.ui.adapter.recycler.ImageToVideoSelectPicAdapter
import com.my.xze.ui.adapter.recycler.ImageToVideoTextAdapter
import com.my.xze.xzui.dialog.RecordDialog2
import com.my.xze.ui.dialog.VideoDialogKt
import java.io.File
import java.util.UUID

/**
 * Receives clicks only for the fixed buttons registered in initListeners; every other view gets
 * its own lambda listener there.
 */
class ImageToVideoActivity : BaseVBActivity<ActivityImageToVideoBinding>(), View.OnClickListener {

    /**
     * The item read from the "CreateVideoItem" extra. initViews uses it to preload images, and
     * every page load passes it back to applyCreatveItem to select a matching template or fill the
     * prompt.
     */
    private var creatveVideoItem: CreatveVideoItem? = null
    /**
     * Length of the last voice-over in whole seconds, as reported by the record dialog. A value
     * above 5 while the 5-second option is selected triggers the switch-to-10-seconds dialog in
     * both onClick and submitVideoCreate.
     */
    private var seconds = 0;
    /**
     * Shared by the image picker and the crop screen. The result callback tells them apart by
     * PickerConfig.RESULT_CODE and PicCutActivity.PIC_CROP_RESULT_CODE.
     */
    var photoMaterialLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Created when an image is picked and read again when the crop result arrives. Picking another
     * image before the crop returns replaces it.
     */
    var cropFile: File? = null
    /**
     * Index of the upload slot the user tapped. Crop and upload callbacks write into this index of
     * singlePics or doublePics, so it must be 0 in single mode and 0 or 1 in double mode.
     */
    private var selectPosition = 0
    private val audioPlayer by lazy { AudioPlayer() }
    private var audioPath = "" // 本地录音路径
    /**
     * Remote URL of the voice-over. It is set only when the upload callback fires and cleared on
     * delete, and only a non-empty value is sent as "audiourl".
     */
    private var audioUrl = ""
    private val recordDialog by lazy { RecordDialog2() }
    private val ideaPromptAdapter by lazy { ImageToVideoPicAdapter() }
    private val textExampleAdapter by lazy { ImageToVideoTextAdapter() }
    private val selectPicAdapter by lazy { ImageToVideoSelectPicAdapter() }
    /**
     * Fixed-size slot lists, one slot for single mode and two for double mode. Only one list is
     * shown at a time, and each keeps its contents when the mode is switched, so toggling between
     * modes does not lose picked images.
     */
    private val singlePics = mutableListOf(UploadData())
    private val doublePics = mutableListOf(UploadData(), UploadData())
    /**
     * Either 1 or 2. It doubles as the grid span count and as the exact number of uploaded URLs
     * that hasValidPics requires.
     */
    private var picType = 1
    /**
     * Template id from the "childtypeid" extra. applyCreatveItem matches it against each loaded
     * page of templates.
     */
    private var childTypeId = ""
    private var switchType = ""
    private var imageUrls = arrayListOf<String>()

    /**
     * Display name of the chosen model. It is passed to the model dialog so the current choice can
     * be shown as selected.
     */
    private var modeName = "标准模式"

    /** 0: 标准模式, 1: 进阶模式 */
    private var modelPosition = 0

    /** 分页 */
    private var page = 1
    /**
     * Templates are requested 50 at a time. isLoadingMore stops the scroll listener from firing
     * overlapping requests, and hasMore turns false once a page comes back empty.
     */
    private val pageSize = 50
    private var isLoadingMore = false
    private var hasMore = true

    /**
     * Reads the extras, builds the UI, preloads any images passed in, then starts both network
     * loads. setPicType casts the upload list's layout manager to GridLayoutManager, so it can
     * only run after the binding is inflated.
     */
    override fun initViews() {
        recordDialog.init()
        applyImmersionBar(binding.titleBar.root, true, true)
        childTypeId = intent?.getStringExtra("childtypeid") ?: ""
        switchType = intent?.getStringExtra("switchType") ?: ""
        creatveVideoItem =
            intent?.getSerializableExtra("CreateVideoItem") as? CreatveVideoItem
        imageUrls =
            intent?.getStringArrayListExtra("imageList") ?: arrayListOf()

        setTitleText("图生视频")
        initUi()
        initListeners()

        // For switchtype "0" or "2", one image fills the single slot and two images fill both
        // double slots. With any other count, neither slot list is touched. For example, an
        // imageList of two URLs with switchtype "2" fills doublePics and shows the two-column
        // grid.
        val itemSwitchType = creatveVideoItem?.switchtype
        if (!itemSwitchType.isNullOrEmpty()) {
            when (itemSwitchType) {
                "0", "2" -> {
                    if (imageUrls.size == 1) {
                        singlePics[0].picUrl = imageUrls[0]
                        singlePics[0].picPath = imageUrls[0]
                        singlePics[0].status = "1"
                        setPicType(1)
                    } else if (imageUrls.size == 2) {
                        doublePics[0].picUrl = imageUrls[0]
                        doublePics[0].picPath = imageUrls[0]
                        doublePics[0].status = "1"
                        doublePics[1].picUrl = imageUrls[1]
                        doublePics[1].picPath = imageUrls[1]
                        doublePics[1].status = "1"
                        setPicType(2)
                    }
                }

                "1" -> {
                    // For switchtype "1", only the first URL of imageList is used.
                    singlePics[0].picUrl = imageUrls[0]
                    singlePics[0].picPath = imageUrls[0]
                    singlePics[0].status = "1"
                    setPicType(1)
                }
            }
        } else {
            // With no switchtype the screen opens in single-picture mode with empty slots.
            setPicType(1)
        }

        // Template selection from creatveVideoItem happens in this request's success callback,
        // because the templates it matches against only exist once a page has arrived.
        loadMoreVideos(true)
        loadIdeaPrompts()
        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // call has to stay in initialization.
        registerPhotoLauncher()
        refreshMusicName()
    }

    /**
     * Releases the audio player before the base class tears down, and destroys the record dialog
     * afterwards.
     */
    override fun onDestroy() {
        audioPlayer.release()
        super.onDestroy()
        recordDialog.destroyRecordDialog()
    }

    /**
     * RxBus handler on the main thread for the "refresh" tag. A "music" event re-reads the
     * background-music setting. A "videoCreative" event applies a creation item the same way
     * initViews does, except that images come from the item itself.
     */
    @Subscribe(tags = [Tag("refresh")], thread = EventThread.MAIN_THREAD)
    fun onRefresh(refresh: RefreshEvent) {
        val type = refresh.type
        if ("music" == type) {
            refreshMusicName()
        }
        if ("videoCreative" == type) {
            val item = refresh.creatveVideoItem
            if(item==null)return
            // Passes the item's id as the template id, so the item is matched first by id, then by
            // name, and otherwise only its prompt is copied.
            applyCreatveItem(item.id ?: "", item)
            when (item.switchtype) {
                "0", "2" -> {
                    // For switchtype "0" or "2", the one or two entries of item.resources fill the
                    // slots. Any other size leaves the slots unchanged.
                    if (item.resources?.size == 1) {
                        singlePics[0].picUrl = item.resources?.get(0)
                        singlePics[0].picPath = item.resources?.get(0)
                        singlePics[0].status = "1"
                        setPicType(1)
                    } else if (item.resources?.size == 2) {
                        doublePics[0].picUrl = item.resources?.get(0)
                        doublePics[0].picPath = item.resources?.get(0)
                        doublePics[0].status = "1"
                        doublePics[1].picUrl = item.resources?.get(1)
                        doublePics[1].picPath = item.resources?.get(1)
                        doublePics[1].status = "1"
                        setPicType(2)
                    }
                }

                "1" -> {
                    // For switchtype "1", the cover URL becomes the single picture.
                    singlePics[0].picUrl = item.coverurl
                    singlePics[0].picPath = item.coverurl
                    singlePics[0].status = "1"
                    setPicType(1)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSingle -> {
                setPicType(1)
            }

            R.id.btnDouble -> {
                setPicType(2)
            }

            R.id.tvClear -> {
                binding.etContent.text?.clear()
            }

            // btnPlay is selected while playback runs, so the voice-over preview is stopped before
            // leaving for the background-music screen. The label is updated when a "music" refresh
            // event arrives.
            R.id.tvMusicName -> {
                if (binding.btnPlay.isSelected) {
                    binding.btnPlay.isSelected = false
                    toggleAudioRecording()
                }
                SelectBgmActivity.startWithVolume(this, false)
            }

            R.id.tvMore -> {
                startImageToVideoPreviewActivity()
            }

            // Checks run in this order: pictures, prompt, audio length, then the sensitivity
            // check, which starts the submit. Any failing step returns before the loading dialog
            // is shown.
            R.id.btnCreate -> {
                if (!hasValidPics(picType)) {
                    showToast("请先上传图片")
                    return
                }
                // Uploaded URLs are joined in slot order with commas, for example "a,b" for two
                // filled slots. Slots without a URL are dropped.
                val urls =
                    selectPicAdapter.data.mapNotNull { if (it.picUrl?.isNotEmpty() == true) it.picUrl else null }
                        .joinToString(",")

                val prompt = binding.etContent.text.toString().trim()
                if (prompt.isEmpty()) {
                    showToast("请输入创意描述")
                    return
                }

                // In advanced mode, a recording of, say, 7 seconds with the 5-second option
                // selected opens a dialog. Confirming selects 10 seconds and clicks create again,
                // which re-runs every check and now passes this one because tvFiveSeconds is no
                // longer selected.
                if (modelPosition == 1 && audioUrl.isNotEmpty() && binding.tvFiveSeconds.isSelected && seconds > 5) {
                    MessageDialogHelper.showMessageDialog(
                        "提示",
                        "检测到音频时长超过5秒,请确认是否将视频时长切换到10秒？",
                        "确认",
                        "取消"
                    ).setOkButton { _, _ ->
                        setAdvancedMode(false)
                        binding.btnCreate.performClick()
                        false
                    }
                    return
                }

                // The loading dialog stays open across the sensitivity check. The failure
                // callbacks close it, while success hands it on to submitVideoCreate's callbacks.
                showLoadingDialog("提交中...")
                // 敏感词检测
                SensitivityCheckUtils.tweetSensitivityCheck(this, prompt, true, object : ApiCallback {
                    override fun onFailed(result: String?) {
                        super.onFailed(result)
                        dismissLoadingDialog()
                    }

                    override fun onSuccess(result: String?) {
                        submitVideoCreate(urls)
                    }

                    // This overload receives the matched words, and only the first one is shown to
                    // the user.
                    override fun onFailed(result: String?, list: MutableList<String>?) {
                        super.onFailed(result, list)
                        dismissLoadingDialog()
                        list?.let {
                            if(it.isNotEmpty()){
                                showToast("内容包含敏感词：${it[0]}")
                            }
                        }
                    }
                })
            }
        }
    }

    private fun initUi() {
        // Advanced controls start hidden because modelPosition starts at 0. setAdvancedMode() with
        // its default preselects 5 seconds.
        binding.groupAdvancedMode.visibility = View.GONE
        // Sets the two parts of the record hint in sizes 16 and 11 respectively.
        binding.tvRecordTip.setMultiSizeText(
            arrayOf(
                "录制配音",
                "（默认AI智能配音）"
            ),
            arrayOf(
                16,
                11,
            )
        )
        binding.groupRecordPreview.visibility = View.GONE
        setAdvancedMode()

        binding.rvPicList.adapter = ideaPromptAdapter
        // Horizontal paging. A new page is requested only while scrolling forward (dx > 0) with
        // the last loaded item visible, no request in flight and more data expected. For example,
        // with 50 items loaded and index 49 visible, page 2 is requested, and isLoadingMore blocks
        // repeats until the response arrives.
        binding.rvPicList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

                if (lastVisibleItem >= totalItemCount - 1 && dx > 0 && !isLoadingMore && hasMore) {
                    // 滚动到底部，加载更多
                    Log.e("DrawPlayTemplate", "滚动到底部，加载更多")
                    page++
                    loadMoreVideos(true)
                }
            }
        })

        binding.rvTextExample.adapter = textExampleAdapter
        binding.rvUploads.adapter = selectPicAdapter
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Limits the prompt to 500 characters, with tvTotal showing the count.
        binding.etContent.setMaxLength(500)
        binding.etContent.setCountTextView(binding.tvTotal)
        binding.btnSingle.setOnClickListener(this)
        binding.btnDouble.setOnClickListener(this)
        binding.tvClear.setOnClickListener(this)
        binding.tvMusicName.setOnClickListener(this)
        binding.tvMore.setOnClickListener(this)
        binding.btnCreate.setOnClickListener(this)
        binding.etContent.nestedScrollEditText()

        // modelPosition is the chosen model's index in danceModels. Index 0 hides the duration and
        // voice-over controls, while any other index shows them.
        binding.tvModelName.setOnClickListener {
            VideoDialogKt.selectCreateModelDialog(this, danceModels, modeName) { model: DanceModel ->
                modeName = model.text
                binding.tvModelName.text = modeName
                modelPosition = danceModels.indexOf(model)
                binding.groupAdvancedMode.visibility = if (modelPosition == 0) View.GONE else View.VISIBLE
            }
        }
        binding.btnPlay.setOnClickListener {
            toggleAudioRecording()
        }
        // Recording requires RECORD_AUDIO. Without it, the permission flow starts and nothing is
        // recorded. Any running preview is stopped first. When recording finishes, the callback
        // stores the path, starts the upload and shows the preview row with its duration.
        binding.viewRecordBg.setOnClickListener {
            if (!PermissionUtils.checkPermission(this, "android.permission.RECORD_AUDIO")) {
                val array = arrayListOf("录音权限用于工具录制声音")
                val list = arrayListOf("android.permission.RECORD_AUDIO")
                Utils.goPermission(this, array, list)
                return@setOnClickListener
            }
            if (binding.btnPlay.isSelected) {
                binding.btnPlay.isSelected = false
                toggleAudioRecording()
            }
            recordDialog.recordDialog { path: String, secondFormat: String, recordSeconds: Int ->
                audioPath = path
                // The upload runs in the background and audioUrl stays empty until it completes,
                // so creating before that sends no voice-over.
                uploadAudio(audioPath)
                binding.groupRecordPreview.visibility = View.VISIBLE
                binding.btnPlay.isSelected = false
                binding.tvDuration.text = secondFormat
                seconds = recordSeconds
            }
        }
        // Re-recording reuses viewRecordBg's click, so it goes through the same permission check
        // and stop-preview step.
        binding.ivChange.setOnClickListener {
            if (binding.btnPlay.isSelected) {
                binding.btnPlay.isSelected = false
                toggleAudioRecording()
            }
            binding.viewRecordBg.performClick()
        }
        // The path is copied before the fields are cleared so the file can still be deleted
        // afterwards. Clearing audioUrl stops submitVideoCreate from sending the old voice-over.
        binding.ivDel.setOnClickListener {
            audioPlayer.apply {
                stop()
                release()
            }
            val recordPath = audioPath
            audioPath = ""
            audioUrl = ""
            recordDialog.clearContent()
            FileUtil.delFile(recordPath)
            binding.groupRecordPreview.visibility = View.GONE
        }
        // The 5- and 10-second options are mutually exclusive, and submitVideoCreate reads only
        // tvFiveSeconds to pick the duration.
        binding.tvFiveSeconds.setOnClickListener {
            setAdvancedMode(true)
        }
        binding.tvTenSeconds.setOnClickListener {
            setAdvancedMode(false)
        }
        // Drops the template selection as soon as the text no longer equals the selected
        // template's prompt, so edited text is not submitted under that template id. For example,
        // typing one extra character after choosing a template sets the selection to -1, and
        // "template" is left out of the request.
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val selectedPosition = ideaPromptAdapter.selectedPosition
                if (selectedPosition < 0) return
                val prompt = ideaPromptAdapter.getItem(selectedPosition).prompt
                if ((prompt ?: "") != s?.toString()) {
                    ideaPromptAdapter.setSelected(-1)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // Tapping a slot picks an image for that slot, and tapping its child view clears it.
        selectPicAdapter.setOnItemClickListener { _, _, position -> onSelectPicPosition(position) }
        selectPicAdapter.setOnItemChildClickListener { _, _, position -> onSinglePicClear(position) }
        ideaPromptAdapter.setOnItemClickListener { _, view, position -> onIdeaItemClick(view, position) }
        // Copies an example prompt into the editor, puts the cursor at the end and focuses the
        // field.
        textExampleAdapter.setOnItemClickListener { _, _, position ->
            binding.rvTextExample.scrollToCenter(position)
            binding.etContent.apply {
                setText(textExampleAdapter.getItem(position).prompt ?: "")
                setSelection(text?.length ?: 0)
                requestFocus()
            }
        }
    }

    /**
     * Selects a loaded template in three steps: first by id, then by the item's name, and finally
     * by copying only the item's prompt. For example, if the id is absent but the name matches the
     * entry at index 3, that entry's prompt is shown and it becomes selected. Because this runs
     * after every page load, a match resets the prompt text each time a page arrives.
     */
    private fun applyCreatveItem(templateId: String, item: CreatveVideoItem?) {
        val list = ideaPromptAdapter.data
        val index = list.indexOfFirst { it.id == templateId }
        val nameIndex = item?.name?.let { name ->
            list.indexOfFirst { it.name == name }
        } ?: -1

        when {
            index >= 0 -> {
                binding.etContent.setText(ideaPromptAdapter.getItem(index).prompt ?: "")
                binding.rvPicList.scrollToCenter(index)
                ideaPromptAdapter.setSelected(index)
            }

            nameIndex >= 0 -> {
                binding.etContent.setText(ideaPromptAdapter.getItem(nameIndex).prompt ?: "")
                binding.rvPicList.scrollToCenter(nameIndex)
                ideaPromptAdapter.setSelected(nameIndex)
            }

            item != null -> {
                binding.etContent.setText(item.prompt ?: "")
            }
        }
    }

    /**
     * true selects 5 seconds and false selects 10 seconds. The two views always hold opposite
     * states.
     */
    private fun setAdvancedMode(it: Boolean = true) {
        binding.tvFiveSeconds.isSelected = it
        binding.tvTenSeconds.isSelected = !it
    }

    /**
     * Highlights the chosen button, sets the grid span to the number of slots so two pictures sit
     * side by side, and shows the matching slot list.
     */
    private fun setPicType(type: Int) {
        picType = type
        if (type == 1) {
            binding.btnSingle.setBackgroundResource(R.drawable.rect_ffe4eaf8_r10)
            binding.btnSingle.setTextColor(ContextCompat.getColor(this, R.color.white))
            binding.btnDouble.setBackgroundResource(0)
            binding.btnDouble.setTextColor(ContextCompat.getColor(this, R.color.title_color))
        } else {
            binding.btnSingle.setBackgroundResource(0)
            binding.btnSingle.setTextColor(ContextCompat.getColor(this, R.color.title_color))
            binding.btnDouble.setBackgroundResource(R.drawable.rect_ffe4eaf8_r10)
            binding.btnDouble.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        val manager = binding.rvUploads.layoutManager as GridLayoutManager
        manager.spanCount = type
        binding.rvUploads.layoutManager = manager
        val list = if (type == 1) singlePics else doublePics
        selectPicAdapter.setList(list)
    }

    /**
     * Either stops playback, or resets the player and plays the local recording. The listener
     * mirrors playback onto btnPlay's selected flag, which other handlers check before stopping
     * playback.
     */
    private fun toggleAudioRecording() {
        if (this@ImageToVideoActivity.audioPlayer.isPlaying) {
            this@ImageToVideoActivity.audioPlayer.stop()
        } else {
            audioPlayer.apply {
                stop()
                release()
                setListener(object : AudioPlayer.PlaybackListener {
                    override fun onPrepared() {}
                    override fun onStart() {
                        binding.btnPlay.setSelected(true)
                    }

                    override fun onStop() {
                        binding.btnPlay.setSelected(false)
                    }

                    override fun onCompleted() {
                        binding.btnPlay.setSelected(false)
                    }
                })
                play(audioPath)
            }
        }
    }

    /**
     * Counts slots with a non-empty picUrl in the list currently shown, and the count must equal
     * picType exactly. For example, in double mode with only the left slot uploaded, 1 is not 2,
     * so the result is false. A cropped picture whose upload failed also does not count.
     */
    private fun hasValidPics(picType: Int): Boolean {
        val list = selectPicAdapter.data.mapNotNull {
            if (it.picUrl?.isNotEmpty() == true) it.picUrl else null
        }
        return when (picType) {
            1 -> list.size == 1
            2 -> list.size == 2
            else -> false
        }
    }

    /**
     * Picker results take the first selected image, create the crop target and run face detection
     * asynchronously. A detection error only logs and closes the loading dialog. A detected face
     * shows a consent tip. Otherwise the crop screen is launched through this same launcher, and
     * its result arrives in the second branch.
     */
    private fun registerPhotoLauncher() {
        photoMaterialLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == PickerConfig.RESULT_CODE && result.data != null) {
                    val selectList =
                        result.data!!.getParcelableArrayListExtra<Media>("select_result")
                    if (!selectList.isNullOrEmpty()) {
                        cropFile = CommonConfig.createCropFile(selectList[0].path);
                        showLoadingDialog("人脸检测中...")
                        FaceDetectionUtils.detectFaceAsync(
                            selectList[0].path,
                            object : FaceDetectionUtils.FaceDetectionCallback {
                                override fun onResult(hasFace: Boolean, e: Exception?) {
                                    e?.let {
                                        LogUtils.e("人脸检测失败: ${it.message}")
                                        dismissLoadingDialog()
                                        return
                                    }
                                    if (hasFace) {
                                        dismissLoadingDialog()
                                        Utils.showTip(
                                            this@ImageToVideoActivity,
                                            "图片中包含人脸，请确保照片已获得本人授权同意！",
                                            "拒绝",
                                            "同意",
                                            PhotoMaterialClickListener(this@ImageToVideoActivity, selectList)
                                        )
                                    } else {
                                        dismissLoadingDialog()
                                        logObject("准备裁剪---输出路径:${cropFile?.absolutePath}")
                                        val destUri = Uri.fromFile(cropFile)
                                        photoMaterialLauncher?.let {
                                            val cropLauncher = it
                                            val sourceUri = Uri.fromFile(File(selectList[0].path))
                                            cropLauncher.launch(this@ImageToVideoActivity.startPicCutActivity(sourceUri, destUri))
                                        }
                                    }
                                }

                            })

                        FaceDetectionUtils.release()

                    }
                } else if (result.resultCode == PicCutActivity.PIC_CROP_RESULT_CODE && result.data != null) {
                    cropFile?.let {file->
                        file.logObject("裁剪完成---输出路径:${file.absolutePath}")
                        if (picType == 1) {
                            singlePics[this.selectPosition].status = "1"
                            singlePics[this.selectPosition].picPath = file.absolutePath
                            selectPicAdapter.setList(singlePics)
                        } else {
                            doublePics[this.selectPosition].status = "1"
                            doublePics[this.selectPosition].picPath = file.absolutePath
                            selectPicAdapter.setList(doublePics)
                        }
                        uploadPic(file)
                    }
                }
            }
    }

    /**
     * A missing file stops here with a toast. Otherwise the file is uploaded under a random UUID
     * name with a "png" extension. The target slot is chosen from picType and selectPosition as
     * they are when the upload returns, not as they were when it started.
     */
    private fun uploadPic(file: File?) {
        if (!FileUtil.isExist(file?.path ?: "")) {
            showToast("图片加载失败,请重新选择")
            return
        }
        showLoadingDialog("上传中...")
        val uuid = UUID.randomUUID()
        FileUploader.getInstance().upload(
            file?.path ?: "",
            FileUploader.TYPE_IMAGE,
            uuid.toString(),
            "png",
            null,
            object : UploadCallback {
                override fun onResult(isSuccess: Boolean, objectKey: String?, url: String?) {
                    dismissLoadingDialog()
                    if (isSuccess) {
                        if (picType == 1) {
                            singlePics[selectPosition].picUrl = url
                            selectPicAdapter.setList(singlePics)
                        } else {
                            doublePics[selectPosition].picUrl = url
                            selectPicAdapter.setList(doublePics)
                        }
                        return
                    }
                    Toaster.show("上传失败，请重试")
                }

                override fun onProgress(progress: Float) {}

            },
        )
    }

    /**
     * Shows "无" when no music name is stored or background music is turned off. Otherwise the
     * stored name is shown.
     */
    private fun refreshMusicName() {
        var name: String?
        val musicName: String? = CommonSetting.instance().backgroundMusicName
        name =
            if (StringUtil.isEmpty(musicName) || !CommonSetting.instance().isBackgroundMusic) "无" else musicName
        binding.tvMusicName.text = name
        binding.tvMusicName.isSelected = true
    }

    /**
     * Requests one template page with the current page and pageSize. Page 1 replaces the list and
     * later pages append to it, and an empty page turns hasMore off. isLoadingMore is cleared on
     * both success and failure so scrolling can request again.
     */
    private fun loadMoreVideos(isAppend: Boolean = false) {
        isLoadingMore = true
        HttpClient.post(this@ImageToVideoActivity, "1237",
            GsonUtils.beanToJson(HashMap<String, Any>().apply {
                put("belongtype", "1")
                put("page", page)
                put("pagesize", pageSize)
            }),
            object : ApiCallback {
                override fun onFailed(result: String) {
                    isLoadingMore = false
                    showToast(result)
                }

                override fun onSuccess(result: String) {
                    isLoadingMore = false
                    if (isActivityDestroyed()) return
                    val r = GsonUtils.jsonToBean(result, CreatveVideoMainRsp::class.java)
                    if (r.code == 0 && r != null) {
                        r.data?.let {
                            it.list?.let { tempList ->
                                hasMore = tempList.isNotEmpty()
                                if (page == 1) {
                                    ideaPromptAdapter.setList(tempList.toMutableList())
                                } else {
                                    ideaPromptAdapter.addData(tempList)
                                }
                                // Re-applied after every page so a template that arrives on a
                                // later page can still be selected.
                                applyCreatveItem(childTypeId, creatveVideoItem)
                            }
                        }
                    }
                }

            })
    }

    /**
     * Shows a preview of the template's video and cover anchored to the tapped view. The trailing
     * block applies the template: it selects and centres the item, copies its prompt and loads its
     * images.
     */
    private fun onIdeaItemClick(
        view: View,
        position: Int
    ) {
        val item =
            ideaPromptAdapter.getItem(position)
        VideoDialogKt.showUseVideo(
            item.videourl ?: "",
            item.coverurl ?: "",
            view
        ) {
            val datas = this@ImageToVideoActivity.ideaPromptAdapter.getItem(position)
            binding.rvPicList.scrollToCenter(position)
            this@ImageToVideoActivity.ideaPromptAdapter.setSelected(position)
            binding.etContent.apply {
                setText(datas.prompt ?: "")
                setSelection(text?.length ?: 0)
                requestFocus()
            }
            // Image handling follows the same switchtype rules as initViews. An empty switchtype
            // switches to single mode without touching the slots.
            if (datas.switchtype?.isNotEmpty() == true) {
                when (datas.switchtype) {
                    "0", "2" -> {
                        val isSinglePic = datas.resources?.size == 1
                        if (isSinglePic) {
                            singlePics[0].picUrl = datas.resources?.get(0)
                            singlePics[0].picPath = datas.resources?.get(0)
                            singlePics[0].status = "1"
                            setPicType(1)
                        } else if (datas.resources?.size == 2) {
                            doublePics[0].picUrl = datas.resources?.get(0)
                            doublePics[0].picPath = datas.resources?.get(0)
                            doublePics[0].status = "1"
                            doublePics[1].picUrl = datas.resources?.get(1)
                            doublePics[1].picPath = datas.resources?.get(1)
                            doublePics[1].status = "1"
                            setPicType(2)
                        }
                    }

                    "1" -> {
                        singlePics[0].picUrl = datas.coverurl
                        singlePics[0].picPath = datas.coverurl
                        singlePics[0].status = "1"
                        setPicType(1)
                    }
                }
            } else {
                setPicType(1)
            }
        }
    }

    /**
     * Returns the lowercased text after the last dot, for example "rec.AAC" gives "aac". A path
     * without a dot gives an empty result.
     */
    private fun getFileExtension(path: String?): String {
        if (path == null || path.isEmpty()) return ""
        return path.substringAfterLast('.', "").lowercase()
    }

    /**
     * The remote name is built from whole seconds since the epoch, so at 12345678 ms a ".aac" file
     * is named "audio_12345.aac". The callback stores the returned URL in audioUrl.
     */
    private fun uploadAudio(audioPath: String) {
        val fileExtension = getFileExtension(audioPath)
        FileUploader.getInstance(this@ImageToVideoActivity)
            .upload(
                this,
                audioPath,
                "audio_${System.currentTimeMillis() / 1000}.${fileExtension}",
            ) { result ->
                audioUrl = result
            }
    }

    /**
     * The slot index must be stored before the picker opens, because the result callbacks read it.
     */
    private fun onSelectPicPosition(
        position: Int
    ) {
        this@ImageToVideoActivity.selectPosition = position
        pickImage()
    }

    /**
     * Requires MANAGE_EXTERNAL_STORAGE. Without it, the permission flow starts and the picker does
     * not open. The picker is limited to one image.
     */
    private fun pickImage() {
        if (!PermissionUtils.checkPermission(this@ImageToVideoActivity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            val array = arrayListOf(
                "存储权限用于选择图片素材")
            val list = arrayListOf(
                "android.permission.MANAGE_EXTERNAL_STORAGE"
            )
            Utils.goPermission(
                this@ImageToVideoActivity,
                array,
                list
            )
            return
        }

        val intent = Intent().apply {
            setClass(this@ImageToVideoActivity, PickerActivity::class.java)
            putExtra("select_mode", PickerConfig.PICKER_IMAGE)
            putExtra("max_select_count", 1)
        }
        photoMaterialLauncher?.launch(intent)
    }

    /**
     * Loads the text examples in a single request with no paging. They replace the example list.
     */
    private fun loadIdeaPrompts() {
        HttpClient.post(this@ImageToVideoActivity, "1238",
            GsonUtils.beanToJson(HashMap<String, Any>().apply {
                put("belongtype", "1")
            }),
            object : ApiCallback {
                override fun onFailed(result: String) {
                    showToast(result)
                }

                override fun onSuccess(result: String) {
                    if (isActivityDestroyed()) return
                    val r = GsonUtils.jsonToBean(result, IdeaPromptRsp::class.java)
                    if (r.code == 0 && r != null) {
                        r.data?.let {
                            it.list?.let { tempList ->
                                textExampleAdapter.setList(tempList)
                            }
                        }
                    }
                }

            })
    }

    /**
     * Resets one slot of the current list to empty with status "0", so hasValidPics fails until a
     * new picture is uploaded.
     */
    private fun onSinglePicClear(
        position: Int
    ) {
        if (picType == 1) {
            singlePics[position].status = "0"
            singlePics[position].picPath = ""
            singlePics[position].picUrl = ""
            selectPicAdapter.setList(singlePics)
        } else {
            doublePics[position].status = "0"
            doublePics[position].picPath = ""
            doublePics[position].picUrl = ""
            selectPicAdapter.setList(doublePics)
        }
    }

    /**
     * Builds the request. "template" is included only while a template is selected, and "musicurl"
     * only when background music is on and named. "model", "duration" and "audiourl" depend on the
     * mode. For example, advanced mode with 10 seconds selected and an uploaded 8-second recording
     * sends model "4", the audio URL and duration 10, while standard mode sends model "1" and no
     * duration.
     */
    private fun submitVideoCreate(url: String) {
        val builder = HashMap<String, Any>().apply {
            val itemPosition = ideaPromptAdapter.selectedPosition
            if (itemPosition >= 0) {
                val item = ideaPromptAdapter.getItem(itemPosition)
                put("template", item.templateid ?: "")
            }
            put("prompt", binding.etContent.text.toString())
            put("imageurl", url)
            if (!StringUtil.isEmpty(CommonSetting.instance().backgroundMusicName) && CommonSetting.instance().isBackgroundMusic) {
                val backgroundMusicPath = CommonSetting.instance().backgroundMusicPath2
                put("musicurl", backgroundMusicPath)
            }
            put("model", if (modelPosition == 1) "4" else "1")
            put("fcode", "fvid0601")
            if (modelPosition == 1) {
                if (audioUrl.isNotEmpty()) {
                    // Repeats the duration check from onClick. When it triggers, no request is
                    // sent.
                    if (binding.tvFiveSeconds.isSelected && seconds > 5) {
                        MessageDialogHelper.showMessageDialog(
                            "提示",
                            "检测到音频时长超过5秒,请确认是否将视频时长切换到10秒？",
                            "确认",
                            "取消"
                        ).setOkButton { _, _ ->
                            setAdvancedMode(false)
                            false
                        }
                        return
                    } else {
                        put("audiourl", audioUrl)
                    }
                }
                put("duration", if (binding.tvFiveSeconds.isSelected) 5 else 10)
            }
        }
        // On success, the loading dialog closes and the works screen opens. On failure, the server
        // message is shown.
        ApiRequest.request(this@ImageToVideoActivity, ApiHost.TUI_WEN_TTS.value, "13051", builder, object : ApiCallback {
            override fun onSuccess(result: String?) {
                dismissLoadingDialog()
                AllWorkActivity.startWithTabAndRefresh(this@ImageToVideoActivity, 0, 4)
            }

            override fun onFailed(result: String?) {
                super.onFailed(result)
                dismissLoadingDialog()
                showToast(result)
            }
        })
    }

}
