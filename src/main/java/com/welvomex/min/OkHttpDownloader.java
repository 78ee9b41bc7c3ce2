package com.welvomex.min;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class OkHttpDownloader implements com.squareup.picasso.Downloader {
    private final okhttp3.Call.Factory client;
    private final okhttp3.Cache cache;

    private static File createCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), Strings.resolve(context, R.string.vWRxyhoKBJAG));

        if(!cache.exists()) {
            cache.mkdirs();
        }

        return cache;
    }

    private static okhttp3.OkHttpClient buildClient(File cacheDir, long maxSize) {
        return (new okhttp3.OkHttpClient.Builder()).cache(new okhttp3.Cache(cacheDir, maxSize)).build();
    }

    public OkHttpDownloader(Context context, long maxSize) {
        this(createCacheDir(context), maxSize);
    }

    public OkHttpDownloader(File cacheDir, long maxSize) {
        this(buildClient(cacheDir, maxSize));
    }

    public OkHttpDownloader(okhttp3.OkHttpClient client) {
        this.client = client;
        this.cache = client.cache();
    }

    @Override
    public com.squareup.picasso.Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        okhttp3.CacheControl cacheControl = null;

        if(networkPolicy != 0) {
            if(com.squareup.picasso.NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = okhttp3.CacheControl.FORCE_CACHE;
            } else {
                okhttp3.CacheControl.Builder builder = new okhttp3.CacheControl.Builder();

                if(!com.squareup.picasso.NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }

                if(!com.squareup.picasso.NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }

                cacheControl = builder.build();
            }
        }

        okhttp3.Request.Builder builder1 = new okhttp3.Request.Builder().url(uri.toString());

        if(cacheControl != null) {
            builder1.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder1.build()).execute();
        int responseCode = response.code();

        if (responseCode >= 300) {
            response.body().close();
            throw new com.squareup.picasso.Downloader.ResponseException(responseCode + response.message(), networkPolicy, responseCode);
        } else {
            boolean loadedFromCache = response.cacheResponse() != null;
            okhttp3.ResponseBody responseBody = response.body();

            return new com.squareup.picasso.Downloader.Response(responseBody.byteStream(), loadedFromCache, responseBody.contentLength());
        }
    }

    @Override
    public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {}
        }
    }
}
