/*
 * Builds a command-line string that crops the input video into the output path, then passes it to
 * VideoHandle.execute. The call also receives metadata read from the input and a CropVideoListener
 * bound to the calling coroutine scope.
 */
package com.cyranor.camera.utils

import com.cyranor.media.VideoHandle.VideoHandle
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.CropVideoCoroutine(noTranspose:Boolean = false,
                                              inputPath:String,
                                              cropFilter:String,
                                              outputPath:String,
                                              onSuccess: () -> Unit,
                                              onFailure: () ->Unit,
                                              onProgress: (Float) -> Unit) {
    // The suffix joins the filter chain with a comma. For example, a cropFilter of X gives "-vf
    // X,transpose=1", while noTranspose=true leaves just "-vf X".
    val TransposeSign = if (noTranspose){""} else ",transpose=1"
    val cmd: String = "-i $inputPath -vf $cropFilter$TransposeSign $outputPath"
    logObject(this,"裁剪视频命令:$cmd")
    // The input's info is read before execution and given to execute along with the command.
    val videoUrlInfo = ScreenUtils.getVideoInfo(inputPath)
    CropVideoListener(this,onSuccess,onFailure,onProgress).let{
        VideoHandle.execute(cmd,videoUrlInfo,it)
    }
}
