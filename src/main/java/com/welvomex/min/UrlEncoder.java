package com.welvomex.min;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {
    public static String encodeUrl(String input, Context context) {
        try {
            return URLEncoder.encode(input, Strings.resolve(context, R.string.ABILaRZVPpgR))
                    .replaceAll(Strings.resolve(context, R.string.bZqRTUlNwZjT), Strings.resolve(context, R.string.UXEdSqzyOLpX))
                    .replaceAll(Strings.resolve(context, R.string.gfFmQJbZihlN), Strings.resolve(context, R.string.rFObsXPlZlVy))
                    .replaceAll(Strings.resolve(context, R.string.kRtLNNoWtQHx), Strings.resolve(context, R.string.FEUholZGpBCh))
                    .replaceAll(Strings.resolve(context, R.string.lStksZnEndUl), Strings.resolve(context, R.string.UQXjvXEkapys))
                    .replaceAll(Strings.resolve(context, R.string.RHBazpIzhLJS), Strings.resolve(context, R.string.ctoZYUUbCShh))
                    .replaceAll(Strings.resolve(context, R.string.dlEEraaEByIZ), Strings.resolve(context, R.string.soloFFlaQeHo));
        }
        catch (UnsupportedEncodingException ignored) {}
        return input;
    }
}
