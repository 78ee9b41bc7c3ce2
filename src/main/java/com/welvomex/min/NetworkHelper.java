package com.welvomex.min;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkHelper {
    private static okhttp3.OkHttpClient httpClient = null;
    private static int maxRetries = 5;

    public static class NetworkException extends Exception { }

    private static void initClient() {
        if (httpClient == null) {
            httpClient = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();
        }
    }

    public static String fetchUrl(String url, Context context) throws NetworkException {
        return fetchUrlWithRetry(url, 0, context);
    }

    public static String fetchUrlWithRetry(String url, int retries, Context context) throws NetworkException {
        initClient();

        try {
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .header(Strings.resolve(context, R.string.sXmuOUHqUnZB), Strings.resolve(context, R.string.elZARTTXTxVt))
                    .header(Strings.resolve(context, R.string.adqqMmcNmHlg), Strings.resolve(context, R.string.wFytXOEjAKbM))
                    .header(Strings.resolve(context, R.string.gRyACyAUviVf), Strings.resolve(context, R.string.LrLmDsCnnRBQ))
                    .header(Strings.resolve(context, R.string.zdQlECEumlMj), Strings.resolve(context, R.string.KUXfCqvdcOsJ))
                    .header(Strings.resolve(context, R.string.sigeJpggteZx), Strings.resolve(context, R.string.ackgAcUXrggn))
                    .header(Strings.resolve(context, R.string.pSOtgArOByFV), Strings.resolve(context, R.string.uwQyapIDOFGW))
                    .header(Strings.resolve(context, R.string.FozWsmtVecNE), Strings.resolve(context, R.string.en_us_language_sigeJpggteZx))
                    .build();
            okhttp3.Response response = httpClient.newCall(request).execute();

            if (!response.isSuccessful())
                throw new IOException(response.toString());

            return response.body().string();

        } catch (IOException ex) {
            ex.printStackTrace();
            if (retries < maxRetries)
                return fetchUrlWithRetry(url, retries + 1, context);
            else
                throw new NetworkException();
        }
    }

    public static String fetchUrl(String url) throws NetworkException {
        return fetchUrlWithRetry(url, 0);
    }

    public static String fetchUrlWithRetry(String url, int retries) throws NetworkException {
        initClient();

        try {
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .build();
            okhttp3.Response response = httpClient.newCall(request).execute();

            if (!response.isSuccessful())
                throw new IOException(response.toString());

            return response.body().string();

        } catch (IOException ex) {
            ex.printStackTrace();
            if (retries < maxRetries)
                return fetchUrlWithRetry(url, retries + 1);
            else
                throw new NetworkException();
        }
    }

    public static String post(String url, Map<String, String> data) throws NetworkException {
        return postWithRetry(url, data, 0);
    }

    public static String postWithRetry(String url, Map<String, String> data, int retries) throws NetworkException {
        initClient();

        try {
            okhttp3.FormBody.Builder formBuilder = new okhttp3.FormBody.Builder();

            for (Map.Entry<String, String> entry : data.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }

            okhttp3.FormBody formBody = formBuilder.build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
            okhttp3.Response response = httpClient.newCall(request).execute();

            if (!response.isSuccessful())
                throw new IOException(response.toString());

            return response.body().string();

        } catch (IOException ex) {
            ex.printStackTrace();
            if (retries < maxRetries)
                return postWithRetry(url, data, retries + 1);
            else
                throw new NetworkException();
        }
    }
}
