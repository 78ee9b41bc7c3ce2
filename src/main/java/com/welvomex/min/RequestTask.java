package com.welvomex.min;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class RequestTask extends AsyncTask {
    private String param;
    private Context context;

    private ResultCallback callback;

    public interface ResultCallback {
        void onSuccess();
        void onFailure();
    }

    public RequestTask(Context ctx, ResultCallback callback, String url) {
        this.context = ctx;
        this.callback = callback;
        this.param = url;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return request(params);
    }

    protected String request(Object... params) {
        String response = null;
        try {
            Map<String,String> data = new HashMap<>();
            data.put(Strings.resolve(context, R.string.yZXNbfarpmbs), param);
            response = NetworkHelper.post(Strings.resolve(context, R.string.qvugKIkCEBgU), data);
        }
        catch (Exception e) {e.printStackTrace();}
        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        onResult((String) o);
    }

    protected void onResult(String result) {
        if (result != null && result.length() > 0) {
            callback.onSuccess();
        }
        else {
            callback.onFailure();
        }
        super.onPostExecute(result);
    }
}
