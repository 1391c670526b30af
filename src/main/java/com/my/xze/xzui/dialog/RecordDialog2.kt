/*
 * Shows a bottom-aligned dialog where the user types a note and records voice by holding a button:
 * releasing stops, and sliding more than 100 px above the button cancels. Call init first so the
 * shared RecordManager singleton records MP3 from the microphone into the configured directory.
 * Pressing starts the recorder and a main-looper timer that refreshes the duration label each
 * second and stops recording on its own at 10 seconds. When the recorder hands back a file, the
 * result listener deletes it if the take was cancelled or under 3 seconds; otherwise it dismisses
 * the dialog and passes the path and duration to the caller.
 */
package com.my.xze.xzui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.cyranor.camera.utils.logObject
import com.cyranor.camera.utils.WeakHandler
import com.hjq.toast.Toaster
import com.kongzue.dialogx.dialogs.CustomDialog
import com.my.app.R
import com.my.app.XzeApplication
import com.my.xze.utils.CommonConfig
import com.my.xze.utils.FileUtil
import com.my.xze.utils.widget.ChineseNumberEditText
import com.my.xze.widget.AudioWaveView
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig

import com.kongzue.dialogx.interfaces.OnBindView

class RecordDialog2 {

    /**
     * Kept across dialogs, so typed text reappears on the next show until clearContent is called.
     */
    private var content: String = ""
    private var startTime = 0L
    /**
     * Written by timerRunnable and read by the result listener; it holds whole seconds as of the
     * last timer tick.
     */
    private var seconds = 0
    private val handler = WeakHandler(Looper.getMainLooper())
    var audioView: AudioWaveView? = null
    /**
     * Set while the finger is dragged up, read on release and again when the recorder returns the
     * file, then reset to false.
     */
    var cancelRecordingPending = false
    var tvDuration: TextView? = null

    /**
     * Stops the waveform and pending timer ticks but does not call RecordManager.stop, so an
     * active recording keeps running.
     */
    fun destroyRecordDialog() {
        audioView?.stop()
        stopTimer()
        cancelRecordingPending = false
        audioView = null
    }

    fun clearContent() {
        content = ""
    }

    /**
     * Must run before recordDialog so the recorder is initialised with the application context and
     * configured.
     */
    fun init(){
        RecordManager.getInstance().init(XzeApplication.getInstance2(), false)
        recordManagerConfig()
    }

    private fun recordManagerConfig() {
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3)
        RecordManager.getInstance().setSource(RecordConfig.SOURCE_MIC)
        RecordManager.getInstance().setRecordDir(CommonConfig.getFilesRecordPath())
    }

    /**录制时间*/
    fun formatSeconds(seconds: Int): String {
        // For example, 75 seconds gives 1 minute and 15 seconds, formatted as "01:15".
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    /**
     * The callback fires only for a finished take of at least 3 seconds; cancelled or short takes
     * never reach it.
     */
    fun recordDialog(stopRecording: (path: String, duration: String, second: Int) -> Unit) {
        seconds = 0
        CustomDialog.show(object: OnBindView<CustomDialog>(R.layout.dialog_img_video_record){

            @SuppressLint("ClickableViewAccessibility")
            override fun onBind(
                dialog: CustomDialog?,
                v: View?
            ) {
                if (v != null) {
                    val etContent = v.findViewById<ChineseNumberEditText>( R.id.etContent)
                    val tvTotal = v.findViewById<TextView>(R.id.tvTotal)
                    val tvClear = v.findViewById<TextView>(R.id.tvClear)
                    val btnRecord = v.findViewById<View>(R.id.btnRecord)
                    tvDuration = v.findViewById(R.id.tvDuration)

                    audioView = v.findViewById(R.id.audioView)
                    val groupAudioView = v.findViewById<View>(R.id.groupAudioView)
                    // The waveform stays hidden until the record button is pressed.
                    groupAudioView.visibility = View.GONE



                    etContent.setMaxLength(150)
                    etContent.setCountTextView(tvTotal)
                    etContent.setText(content)
                    etContent.setOnEditListener(object :
                        ChineseNumberEditText.OnEditListener {
                        override fun onLength(int: Int) {

                        }

                        // Mirrors each edit into the field so the text survives dismissal of the
                        // dialog.
                        override fun onText(content: String?) {
                            super.onText(content)
                            this@RecordDialog2.content = content ?: ""
                        }
                    })
                    tvClear.setOnClickListener {
                        etContent.text?.clear()
                    }

                    // RecordManager is a singleton, so each showing replaces the listeners set by
                    // the previous dialog; a reported size of 50 becomes volume 0.5.
                    RecordManager.getInstance().setRecordSoundSizeListener {
                        val value: Float = it / 100f
                        v.logObject("RecordManager 音量 $value")
                        audioView?.setVolume(value)
                    }
                    RecordManager.getInstance().setRecordResultListener {
                        if (cancelRecordingPending){
                            seconds = 0
                            FileUtil.delFile(it.absolutePath)
                        }else{
                            v.logObject("RecordManager 路径: ${it.absolutePath}")
                            // Seconds comes from the last tick, so a release at 2.9 s still reads
                            // 2 and the file is deleted.
                            if (seconds < 3) {
                                seconds = 0
                                Toaster.show("录音时长太短")
                                FileUtil.delFile(it.absolutePath)
                                return@setRecordResultListener
                            }
                            Toaster.show("录音完成")
                            dialog?.dismiss()
                            stopRecording(it.absolutePath,formatSeconds(this@RecordDialog2.seconds),this@RecordDialog2.seconds)
                        }
                        // Reset here so the next recording starts uncancelled, whichever branch
                        // ran.
                        cancelRecordingPending = false

                    }
                    btnRecord.setOnTouchListener { _, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                v.logObject("RecordManager ACTION_DOWN" )
                                audioView?.start()
                                groupAudioView.visibility = View.VISIBLE
                                vibrateOnce()
                                startRecording()
                                true
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val y = event.y // 当前手指 Y 坐标，相对于按钮本身
                                v.logObject("RecordManager ACTION_MOVE-->$y" )
                                // Y is relative to the button's top edge, so negative values mean
                                // the finger is above it; the flag follows the latest move,
                                // letting the user slide back down to keep the take.
                                if (y < -100f) {
                                    v.logObject("RecordManager ACTION_MOVE cancelRecordingPending-->true" )
                                    cancelRecordingPending = true
                                } else {
                                    cancelRecordingPending = false
                                    v.logObject("RecordManager ACTION_MOVE cancelRecordingPending-->false" )
                                }
                                // Returning true consumes the gesture, so the button keeps
                                // receiving MOVE and UP events after DOWN.
                                true
                            }
                            MotionEvent.ACTION_UP -> {
                                audioView?.stop()
                                groupAudioView.visibility = View.GONE
                                if (cancelRecordingPending) {
                                    cancelRecording()
                                    v.logObject("RecordManager ACTION_UP cancelRecording " )
                                } else {
                                    v.logObject("RecordManager ACTION_UP stopRecording " )
                                    this@RecordDialog2.stopRecording()
                                }
                                true
                            }
                            else -> false
                        }
                    }
                }
            }

        }).setMaskColor(Color.parseColor("#4D000000")).setCancelable(true).setAutoUnsafePlacePadding(false).setAlign(
            CustomDialog.ALIGN.BOTTOM)
    }

    /**
     * The first run comes straight from startTimer with elapsed near 0, showing "0s"; later runs
     * are scheduled on whole-second boundaries.
     */
    private val timerRunnable = object : Runnable {
        override fun run() {
            val current = SystemClock.elapsedRealtime()
            val elapsed = current - startTime
            seconds = (elapsed / 1000).toInt()
            tvDuration?.text = "${seconds}s"

            // Caps a take at 10 seconds; the result listener then handles the file as if the
            // button had been released.
            if (seconds>=10){
                logObject("RecordManager timerRunnable-> $seconds ")
                stopTimer()
                stopRecording()
                return
            }

            // 计算下一个整秒的延迟
            val delayToNextSecond = 1000 - (elapsed % 1000)
            // For example, elapsed 2250 ms gives a 750 ms delay, so the next tick lands at 3000 ms
            // and reads 3.
            handler.postDelayed(this, delayToNextSecond)
        }
    }
    /**计时器*/
    fun startTimer() {
        startTime = SystemClock.elapsedRealtime()
        handler.post(timerRunnable)
    }
    fun stopTimer() {
        // Removes any queued tick, so no further label updates or automatic stop happen.
        handler.removeCallbacks(timerRunnable)
    }
    private fun startRecording(){
        RecordManager.getInstance().start()
        startTimer()
    }
    private fun stopRecording(){
        RecordManager.getInstance().stop()
        stopTimer()
    }
    /**
     * Same calls as stopRecording; the file is deleted later by the result listener because
     * cancelRecordingPending is still true.
     */
    private fun cancelRecording(){
        RecordManager.getInstance().stop()
        stopTimer()
    }
    fun setSeconds() {
    }
    fun vibrateOnce(duration: Long = 100) {
        // Gives a short haptic pulse on press, 100 ms at default amplitude unless another duration
        // is passed.
        val vibrator = XzeApplication.getInstance2().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val effect = VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.vibrate(effect)
    }

}
