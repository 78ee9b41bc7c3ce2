package com.welvomex.min;

public interface ResultCallback {

    public void onResult(Track site, boolean enabled, String url, int version, int timeout);

    public void onError(Track site, boolean enabled, int timeout, String errorCode, int version);

    public void onStart(Track site, boolean enabled, int version);
}
