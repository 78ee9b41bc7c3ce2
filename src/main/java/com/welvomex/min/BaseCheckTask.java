package com.welvomex.min;

import android.content.Context;
import android.os.AsyncTask;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseCheckTask extends AsyncTask {

    Track track;
    Context context;
    ResultCallback callback;
    boolean enabled;

    public static int[] delays = new int[]{0, 2, 1, 10};

    protected abstract String fetchResult();
    protected abstract int getTimeout();
    protected abstract int getVersion();
    protected abstract String getName();

    public BaseCheckTask(Track track, Context context, boolean enabled, ResultCallback callback) {
        this.track = track;
        this.context = context;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart(track, enabled, getVersion());
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return check(params);
    }

    protected String check(Object... params) {
        return fetchResult();
    }

    @Override
    protected void onPostExecute(Object o) {
        reportResult((String) o);
    }

    protected void reportResult(String url) {
        try {
            // only validates that the result is a well-formed URL
            new URL(url);

            callback.onResult(track, enabled, url, getVersion(), getTimeout());
        } catch (MalformedURLException ex) {
            callback.onError(track, enabled, getTimeout(), "2", getVersion());
        }

        super.onPostExecute(url);
    }
}
