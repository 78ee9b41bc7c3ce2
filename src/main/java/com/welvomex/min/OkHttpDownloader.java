package com.welvomex.min;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class OkHttpDownloader implements com.b.a.j {
    private final b.e.a_2 client;
    private final b.c cache;

    private static File createCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), Strings.resolve(context, R.string.vWRxyhoKBJAG));

        if(!cache.exists()) {
            cache.mkdirs();
        }

        return cache;
    }

    private static b.u buildClient(File cacheDir, long maxSize) {
        return (new b.u.a_2()).a(new b.c(cacheDir, maxSize)).a();
    }

    public OkHttpDownloader(Context context, long maxSize) {
        this(createCacheDir(context), maxSize);
    }

    public OkHttpDownloader(File cacheDir, long maxSize) {
        this(buildClient(cacheDir, maxSize));
    }

    public OkHttpDownloader(b.u client) {
        this.client = client;
        this.cache = client.g();
    }

    @Override
    public com.b.a.j.a_2 a(Uri uri, int networkPolicy) throws IOException {
        b.d cacheControl = null;

        if(networkPolicy != 0) {
            if(com.b.a.r.c(networkPolicy)) {
                cacheControl = b.d.b_4;
            } else {
                b.d.a_2 builder = new b.d.a_2();

                if(!com.b.a.r.a(networkPolicy)) {
                    builder.a();
                }

                if(!com.b.a.r.b(networkPolicy)) {
                    builder.b();
                }

                cacheControl = builder.d();
            }
        }

        b.x.a_2 builder1 = new b.x.a_2().a(uri.toString());

        if(cacheControl != null) {
            builder1.a(cacheControl);
        }

        b.z response = client.a(builder1.a()).a();
        int responseCode = response.c();

        if (responseCode >= 300) {
            response.h().close();
            throw new com.b.a.j.b_2(responseCode + response.e(), networkPolicy, responseCode);
        } else {
            boolean loadedFromCache = response.k() != null;
            b.aa responseBody = response.h();

            return new com.b.a.j.a_2(responseBody.d(), loadedFromCache, responseBody.b());
        }
    }
}
