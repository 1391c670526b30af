// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served): where
// videos are cached and the url a player should open. No local proxy runs: a video whose file is in
// the cache directory opens from that file, any other from its own url.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.my.baseutils.utils.HashUtils;

import java.io.File;

public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        cacheRoot = builder.cacheRoot;
        maxCacheSize = builder.maxCacheSize;
    }

    /** The cached file's name is the MD5 of the url, keeping the url's extension. */
    private File getCacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot);
        return new File(cacheRoot, HashUtils.md5(url) + extension);
    }

    public boolean isCached(String url) {
        return getCacheFile(url).isFile();
    }

    /**
     * Nothing here writes the cache or applies maxCacheSize, so a file is found only if it was put
     * there some other way; the library fills the cache as its proxy streams.
     */
    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        return file.isFile() ? Uri.fromFile(file).toString() : url;
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
