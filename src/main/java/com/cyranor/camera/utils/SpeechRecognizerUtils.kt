/*
 * Always reports speech recognition as available, without checking any recognizer.
 */
package com.cyranor.camera.utils

object SpeechRecognizerUtils {
    /**
     * 语音识别是否可用（固定返回true）
     */
    fun isRecognitionAvailable(): Boolean = true
}
