// Stand-in for AndroidVideoCache (com.danikula.videocache), which no registry serves. Plain: no proxy server;
// getProxyUrl hands back a file:// URI when the video is already fully cached under the cache folder
// (<external cache>/video-cache/<md5 of url>), else the url itself, so the player streams it directly.
// Nothing is written to the cache here, so the size limit is only kept.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    private final File mCacheRoot;
    private HttpProxyCacheServer(Builder builder) {
        mCacheRoot = builder.mCacheRoot;
    }

    public String getProxyUrl(String url) {
        File cached = getCacheFile(url);
        return cached.exists() && cached.length() > 0
                ? Uri.fromFile(cached).toString() : url;
    }

    private File getCacheFile(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            name = Integer.toHexString(url.hashCode());
        }
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') && url.length() - dot <= 5 ? url.substring(dot) : "";
        return new File(mCacheRoot, name + ext);
    }

    public static final class Builder {
        private final File mCacheRoot;
        private long mMaxCacheSize = 512 * 1024 * 1024;  // kept only: nothing is written

        public Builder(Context context) {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            mCacheRoot = new File(base, "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            mMaxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
