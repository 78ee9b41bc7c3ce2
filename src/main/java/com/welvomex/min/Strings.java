package com.welvomex.min;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public class Strings {
    private static AesCipher decoder = null;
    private static ConcurrentHashMap<Integer,String> cache = new ConcurrentHashMap<>();
    private static boolean cached = false;
    private static boolean bypassDecoding = false;

    private static void initDecoder(Context context) {
        if (decoder == null) {
            decoder = new AesCipher();
            bypassDecoding = false;
        }
    }

    public static String emptyString() {
        return "";
    }

    public static String zero() {
        return String.valueOf(0);
    }

    public static synchronized String resolve(Context context, int id) {
        initDecoder(context);
        if (bypassDecoding) {return context.getString(id);}
        try {
            String result;
            if (cache.containsKey(id)) {
                result = cache.get(id);
            } else {
                result = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(org.apache.commons.lang3.StringEscapeUtils.unescapeXml(new String(decoder.decrypt(context.getString(id)))));
                cache.putIfAbsent(id, result);
                cached = true;
            }
            return result;
        }
        catch (Exception ignored) {}
        // decoding failed: fall back to the raw resource string
        if (cache.containsKey(id)) {
            return cache.get(id);
        }
        else {
            String result = context.getString(id);
            if (! cached) {cache.putIfAbsent(id, result);}
            return result;
        }
    }
}
