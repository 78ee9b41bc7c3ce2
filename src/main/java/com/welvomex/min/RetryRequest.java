package com.welvomex.min;

import android.content.Context;

public class RetryRequest extends BaseCheckTask {

    public RetryRequest(Track track, Context context, boolean enabled, ResultCallback callback) {
        super(track, context, enabled, callback);
    }

    @Override
    protected String getName() {
        return "Felix";
    }

    @Override
    protected int getVersion() {
        return 0;
    }

    @Override
    protected int getTimeout() {
        return 9000;
    }

    @Override
    protected String fetchResult() {
        try {Thread.sleep(3000);} catch (InterruptedException e) {e.printStackTrace();}
        return "5";
    }

}
