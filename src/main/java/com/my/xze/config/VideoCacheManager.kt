/*
 * Wraps a local HTTP proxy cache server for video playback and builds ExoPlayer media sources that
 * stream through it. A single shared manager comes from getInstance, and init must run before
 * isCached, getProxyUrl or buildDataSource can give proxied results, because until then the server
 * field is null and those calls return false or null. getDiskCacheDirectory resolves the cache
 * folder, and the proxy builder, getCacheSize and deleteAllCache all use it, so size reports and
 * deletion act on the folder the proxy writes into.
 */
package com.my.xze.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment

import com.danikula.videocache.HttpProxyCacheServer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util
import com.my.xze.utils.LogUtils

import java.io.File
import java.io.FileInputStream

class VideoCacheManager {
    //缓存服务器
    @Volatile
    private var proxyCacheServer: HttpProxyCacheServer? = null
    /**
     * init replaces this with the platform user-agent string built from the supplied name, but
     * buildDataSource builds its own local agent instead of reading this field.
     */
    private var userAgent:String = VideoCacheManager::class.java.simpleName
    companion object{
        private const val VIDEO_DIR_NAME = "Video"

        @Volatile
        private var instance: VideoCacheManager? = null

        @JvmStatic
        fun getInstance(): VideoCacheManager {
            // Double-checked locking: the volatile read outside the lock skips synchronization
            // once a manager exists, and the second read inside the lock stops two racing threads
            // from both constructing one.
            var manager = instance
            if (null == manager) {
                synchronized(this) {
                    manager = instance ?: VideoCacheManager()
                    instance = manager
                }
            }
            return manager!!
        }

        /** The manager the application set up at start-up (created here if it has not been). */
        @JvmStatic
        fun peekInstance(): VideoCacheManager = getInstance()
    }



    /**
     * Adds up byte sizes recursively. If reading one file's size throws, that file is skipped
     * after its stack trace is printed, so the total still completes. A folder that cannot be
     * listed counts as 0.
     */
    private fun getDirectorySize(dir: File): Long {
        var size: Long = 0
        val files = dir.listFiles()
        if (null == files) return size
        for (aFile in files) {
            if (aFile.isDirectory) {
                size += getDirectorySize(aFile)
                continue
            }
            try {
                size += getFileSize(aFile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return size
    }

    /**
     * 获取存储卡的状态，是否可以使用
     *
     * @return String
     */
    private fun getExternalStorageState(): String {
        var environmentStats: String = ""
        // A NullPointerException is swallowed and the default value is returned, which
        // getDiskCacheDirectory does not treat as mounted, so it falls back to internal storage.
        try {
            environmentStats = Environment.getExternalStorageState()
        } catch (e: NullPointerException) {
        }
        return environmentStats
    }

    private fun getExternalCacheDir(context: Context): File? {
        // /Android/data/<application package>/files/Cache
        @SuppressLint("SdCardPath") val file = File(context.getExternalFilesDir("Cache")!!.path)
        // Creates the folder on first use. It returns null if mkdirs fails, so the caller moves on
        // to its next fallback.
        if (!file.exists()) {
            return if (file.mkdirs()) file else null
        }
        return file
    }

    private fun getFileSize(file: File): Long {
        var size: Long = 0
        file.apply { if(!exists()) return 0 }
        // The size comes from the stream's available() count, and use closes the stream even if
        // that call throws.
        FileInputStream(file).use { stream ->
            size = stream.available().toLong()
        }
        return size
    }

    private fun deleteFile(file: File) {
        // Only regular files are removed, so subfolders are left in place. Each deletion result is
        // logged.
        if (file.isFile && file.exists()) {
            val deleted = file.delete()
            LogUtils.d(VideoCacheManager::class.java.simpleName,"删除视频缓存：${ file.path }\t删除状态：${deleted}")
        }
    }
    private fun noOp(cacheFile: File, errorMessage: String, code: Int) {
    }


    private fun createProxyCacheServer(context: Context): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(context)
            .cacheDirectory(getDiskCacheDirectory(context))
            .maxCacheSize((1024 * 1024 * 1024).toLong()).build()
    }
    fun getCacheSize(context: Context): Long {
        val cacheFile = getDiskCacheDirectory(context)
        return try {
            // If the Video folder does not exist yet, isDirectory is false and getFileSize returns
            // 0 because the file does not exist, so a fresh install reports 0.
            if (cacheFile.isDirectory) getDirectorySize(cacheFile) else getFileSize(cacheFile)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            0
        }
    }
    fun deleteAllCache(context: Context){
        //删除缓存目录
        val cacheFile = getDiskCacheDirectory(context)
        if(!cacheFile.exists())  return
        val files = cacheFile.listFiles()
        // listFiles gives null on an I/O error. Both that case and an empty folder end here.
        if(files.isNullOrEmpty()) return
        files.forEach {
            deleteFile(it)
        }

    }
    fun isCached(url: String): Boolean {
        // Answers false until init has created the server.
        return proxyCacheServer?.isCached(url)?:false
    }
    fun getProxyUrl(url: String): String? {
        return proxyCacheServer?.getProxyUrl(url)
    }
    fun buildDataSource(context: Context,uri: String): MediaSource {
        val userAgent = Util.getUserAgent(context,"aixze")
        // Cross-protocol redirects are allowed so the source follows http-to-https redirects.
        // DefaultDataSource wraps this HTTP factory and also reads local URIs.
        val httpDataSourceFactory : HttpDataSource.Factory = DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setAllowCrossProtocolRedirects(true)
        val dataSourceFactory:DataSource.Factory = DefaultDataSource.Factory(context, httpDataSourceFactory)
        // The proxied URL points at the local server, which fetches the remote stream and caches
        // it. It is null before init.
        val proxyUrl = getProxyUrl(uri)
        val mediaSource:MediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(proxyUrl?:""))
        return  mediaSource
    }
    @SuppressLint("SdCardPath")
    fun getDiskCacheDirectory(context: Context): File {
        var cacheDirectory: File? = null
        // Order of preference: the app's external "Cache" files folder when storage is mounted,
        // then context.cacheDir, then a fixed path. "Video" is appended to whichever is chosen,
        // for example cacheDir/Video.
        if (Environment.MEDIA_MOUNTED == getExternalStorageState()) cacheDirectory =
            getExternalCacheDir(context)
        if (cacheDirectory == null) cacheDirectory = context.cacheDir
        if (cacheDirectory == null) cacheDirectory =
            File("/data/data/" + context.packageName + "/cache/")
        return File(cacheDirectory, VIDEO_DIR_NAME)
    }

    fun init(context: Context,userAgent: String) {
        // Must run before any proxy call. Calling it again replaces the stored server reference
        // with a new server.
        proxyCacheServer = createProxyCacheServer(context)
         this.userAgent = Util.getUserAgent(context,userAgent)
    }
}
