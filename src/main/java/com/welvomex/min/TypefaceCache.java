package com.welvomex.min;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface loadTypeface(Context context, String filename) {
        synchronized(cache) {
            if (!cache.containsKey(filename)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), filename);

                    cache.put(filename, t);
                } catch (Exception e) {
                    return null;
                }
            }

            return cache.get(filename);
        }
    }
}
