package com.welvomex.min;

public interface ResultCallback {

    public void onResult(Track track, boolean enabled, String url, int version, int timeout);

    public void onError(Track track, boolean enabled, int timeout, String errorCode, int version);

    public void onStart(Track track, boolean enabled, int version);
}
