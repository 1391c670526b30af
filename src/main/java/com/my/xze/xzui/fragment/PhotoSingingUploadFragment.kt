/*
 * Lets the user pick an audio file, send it through a cut screen, upload the cut result and
 * preview it with a play/stop button. Clicks on the upload or switch controls reset the player and
 * open a dialog whose confirm callback starts the media picker. RxBus "refresh" events then drive
 * the flow: a picked "audio" file opens the cutter, and a returned "audio_cut" file is shown by
 * name and uploaded, with the upload result stored in mp3Url. Every button shares one player,
 * which onClick stops and releases before reusing it.
 */
package com.my.xze.xzui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.my.app.R
import com.my.xze.binding.FragmentPhotoSingingUploadBinding
import com.my.xze.upload.FileUploader
import com.my.xze.network.requests.bean.Mp3Info
import com.my.xze.audio.AudioPlayer
import com.my.xze.ui.dialog.VideoDialogKt
import com.my.xze.utils.PermissionUtils
import com.my.xze.utils.Utils
import com.my.xze.utils.rxbus.RefreshEvent
import com.my.xze.xzui.activity.home.AddMediaActivity
import com.my.xze.xzui.activity.tools.AudioCutActivity
import debug.log.util.DebugLog

class PhotoSingingUploadFragment: BaseVBFragment2<FragmentPhotoSingingUploadBinding>(),View.OnClickListener{

    /**
     * Set only by the upload callback and emptied by the delete button; the same-named local in
     * onRefresh does not touch it.
     */
    var mp3Url: String = ""
    private val mMp3PlayerV2 by lazy { AudioPlayer() }

    /**
     * Set only from an "audio_cut" event and may be null; the play button reads its url.
     */
    var mp3InfoCut: Mp3Info? = null
    override fun initView() {
        // Without this registration onRefresh never receives the picker and cutter results;
        // onDestroy undoes it.
        RxBus.get().register(this)
        binding.llUploadAudio.setOnClickListener(this)
        binding.btnSwitchAudio.setOnClickListener(this)
        binding.btnSingleDeletePic.setOnClickListener(this)
        binding.btnPlay.setOnClickListener(this)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Stops any preview before the dialog opens; the dialog receives the same player, and
            // its second callback does nothing.
            R.id.llUploadAudio,R.id.btnSwitchAudio -> {
                mMp3PlayerV2.stop()
                mMp3PlayerV2.release()
                VideoDialogKt.uploadAudioDialog(mMp3PlayerV2, {
                    openMediaPicker()
                }, {})
            }

            // Resets only the upload result and which layout is visible; mp3InfoCut keeps the last
            // cut file.
            R.id.btnSingleDeletePic -> {
                mMp3PlayerV2.stop()
                mMp3PlayerV2.release()
                mp3Url = ""
                binding.llPreviewName.visibility = View.GONE
                binding.llUploadAudio.visibility = View.VISIBLE
            }
            R.id.btnPlay -> {
                // Catches both a missing cut result and one with an empty url, for example a tap
                // before any cut.
                if (mp3InfoCut?.url.isNullOrEmpty()) {
                    showToast("音频加载失败")
                    return
                }
                // A tap while the player is still preparing cancels playback instead of restarting
                // it.
                if(mMp3PlayerV2.isPreparing()){
                    mMp3PlayerV2.stop()
                    return
                }
                mMp3PlayerV2.stop()
                mMp3PlayerV2.release()
                // Attached after release so the button icon switches to stop on start and back to
                // play on stop or completion.
                mMp3PlayerV2.setListener(object : AudioPlayer.PlaybackListener {
                    override fun onPrepared() {
                    }

                    override fun onStart() {
                        binding.btnPlay.setImageResource(R.mipmap.icon_cut_stop)
                    }

                    override fun onStop() {
                        binding.btnPlay.setImageResource(R.mipmap.icon_cut_play)
                    }

                    override fun onCompleted() {
                        binding.btnPlay.setImageResource(R.mipmap.icon_cut_play)
                    }

                })
                mMp3PlayerV2.play(mp3InfoCut?.url?:"")
            }
        }
    }

    /**
     * 上传音频mp3
     */
    private fun uploadFile(format: String, mp3Path: String) {
        // The remote name is Unix seconds plus the format, e.g. 1234 and "mp3" give
        // "audio_1234.mp3"; the callback overwrites mp3Url with the result.
        FileUploader.getInstance(activity)
            .upload(
                activity,
                mp3Path,
                "audio_" + System.currentTimeMillis() / 1000 + "." + format
            ) { result -> mp3Url = result }
    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
        mMp3PlayerV2.release()
    }

    fun stopAudioPlayback(){
        mMp3PlayerV2.stop()
    }

    private fun openMediaPicker() {
        // Without the permission, hands the rationale text and permission to Utils.goPermission
        // and returns, so the user must tap again.
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            val array = ArrayList<String>()
            array.add("存储权限用于获取SD卡中的文件,视频等!")
            val strings = ArrayList<String>()
            strings.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            Utils.goPermission(requireContext(), array, strings)
            return
        }
        val intent = Intent(requireContext(), AddMediaActivity::class.java)
        intent.putExtra("type", "audio")
        startActivity(intent)
    }

    /**
     * Delivered on the main thread, which allows the view updates below.
     */
    @Subscribe(tags = [Tag("refresh")], thread = EventThread.MAIN_THREAD)
    fun onRefresh(refresh: RefreshEvent) {
        if ("update_audio" == refresh.type) {
            // tradeno marks the stage: "audio" is a freshly picked file passed on to the cutter,
            // "audio_cut" is the cutter's output.
            if ("audio" == refresh.tradeno) {
                val mp3Info = refresh.mp3Info
                AudioCutActivity.start(requireContext(), mp3Info.url)
            } else if ("audio_cut" == refresh.tradeno) {
                val mp3Info = refresh.mp3Info
                mp3InfoCut = mp3Info
                // A null cut result leaves the views as they are, but mp3InfoCut is still cleared.
                if (mp3Info != null) {
                    binding.llPreviewName.visibility = View.VISIBLE
                    binding.llUploadAudio.visibility = View.GONE
                    binding.tvFileName.text = mp3Info.fileName
                    // TextView needs the selected state for marquee scrolling of long names.
                    binding.tvFileName.isSelected = true
                    val format: String = getFileExtension(mp3Info.url)
                    DebugLog.logWithTag(TAG, "剪辑路径:" + mp3Info.url)
                    val mp3Url: String =  mp3Info.url
                    uploadFile(format, mp3Url)
                }
            }
        }
    }
    /**
     * Returns the lowercased text after the last dot, e.g. "/a/Song.MP3" gives "mp3"; a null path,
     * an empty path or a path with no dot gives "".
     */
    private fun getFileExtension(filePath: String?): String {
        if(filePath.isNullOrEmpty()) return ""
        return filePath.substringAfterLast('.', "").lowercase()
    }

    companion object {
        private const val TAG = "PhotoSingingUploadFragment"
        /**
         * Key under which newInstance stores its id argument.
         */
        private const val ARG_NUMBER = "arg_1"

        fun newInstance(id:String): PhotoSingingUploadFragment {
            val fragment = PhotoSingingUploadFragment()
            val args = Bundle()
            args.putString(ARG_NUMBER,id)
            fragment.arguments = args
            return fragment
        }
    }
}
