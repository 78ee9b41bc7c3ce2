package com.welvomex.min;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class PicassoHolder {
    private static Picasso instance = null;

    public static synchronized Picasso getInstance(Context context) {
        if (instance == null)
            instance = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttpDownloader(context, 10 * 1024 * 1024))
                    .build();
        return instance;
    }
}
