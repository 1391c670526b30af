/*
 * Lazily creates and hands out TXUGCPublish instances through a double-checked singleton. The
 * no-argument getPublisher holds its instance only weakly, so it is rebuilt once collected, and
 * destroy cancels and drops only that one. The key-taking overload keeps a strong instance and
 * replaces it whenever a different key arrives.
 */
package com.my.xze.manager

import com.my.app.XzeApplication
import com.tencent.ugcupload.videoupload.TXUGCPublish
import java.lang.ref.WeakReference

class TXUGCPublishManager private constructor() {
    private var publisherRef: WeakReference<TXUGCPublish>? = null
    private var currentPublisher: TXUGCPublish? = null
    private var currentLicenseKey: String? = null

    fun getPublisher(): TXUGCPublish {
        val publisher = publisherRef?.get()
        if (publisher == null) {
            val newPublisher = TXUGCPublish(XzeApplication.getInstance(), "independence_android")
            publisherRef = WeakReference(newPublisher)
            return newPublisher
        }
        return publisher
    }

    fun destroy() {
        publisherRef?.get()?.canclePublish()
        publisherRef = null
    }

    fun getPublisher(licenseKey: String): TXUGCPublish {
        // 如果 License Key 变了，需要重新创建实例
        if (currentPublisher == null || licenseKey != currentLicenseKey) {
            currentPublisher = TXUGCPublish(XzeApplication.getInstance(), licenseKey)
            currentLicenseKey = licenseKey
        }
        return currentPublisher!!
    }

    companion object {
        @Volatile private var INSTANCE: TXUGCPublishManager? = null

        fun getInstance(): TXUGCPublishManager {
            // The volatile field and the second null check inside the lock make concurrent first
            // callers share one manager.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TXUGCPublishManager().also { INSTANCE = it }
            }
        }
    }
}
