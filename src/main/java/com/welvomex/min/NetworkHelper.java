package com.welvomex.min;

import android.content.Context;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NetworkHelper {
    private static b.u httpClient = null;
    private static int maxRetries = 5;

    public static class NetworkException extends Exception { }

    private static void initClient() {
        if (httpClient == null) {
            httpClient = new b.u.a_2()
                    .a(10L, TimeUnit.SECONDS)
                    .b(60L, TimeUnit.SECONDS)
                    .c(10L, TimeUnit.SECONDS)
                    .a(true)
                    .b(true)
                    .a();
        }
    }

    public static String fetchUrl(String url, Context context) throws NetworkException {
        return fetchUrlWithRetry(url, 0, context);
    }

    public static String fetchUrlWithRetry(String url, int retries, Context context) throws NetworkException {
        initClient();

        try {
            b.x request = new b.x.a_2()
                    .a(url)
                    .b(Strings.resolve(context, R.string.sXmuOUHqUnZB), Strings.resolve(context, R.string.elZARTTXTxVt))
                    .b(Strings.resolve(context, R.string.adqqMmcNmHlg), Strings.resolve(context, R.string.wFytXOEjAKbM))
                    .b(Strings.resolve(context, R.string.gRyACyAUviVf), Strings.resolve(context, R.string.LrLmDsCnnRBQ))
                    .b(Strings.resolve(context, R.string.zdQlECEumlMj), Strings.resolve(context, R.string.KUXfCqvdcOsJ))
                    .b(Strings.resolve(context, R.string.sigeJpggteZx), Strings.resolve(context, R.string.ackgAcUXrggn))
                    .b(Strings.resolve(context, R.string.pSOtgArOByFV), Strings.resolve(context, R.string.uwQyapIDOFGW))
                    .b(Strings.resolve(context, R.string.FozWsmtVecNE), Strings.resolve(context, R.string.en_us_language_sigeJpggteZx))
                    .a();
            b.z response = httpClient.a(request).a();

            if (!response.d())
                throw new IOException(response.toString());

            return response.h().f();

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
            b.x request = new b.x.a_2()
                    .a(url)
                    .a();
            b.z response = httpClient.a(request).a();

            if (!response.d())
                throw new IOException(response.toString());

            return response.h().f();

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
            b.o.a_2 formBuilder = new b.o.a_2();

            for (Map.Entry<String, String> entry : data.entrySet()) {
                formBuilder.a(entry.getKey(), entry.getValue());
            }

            b.o formBody = formBuilder.a();
            b.x request = new b.x.a_2()
                    .a(url)
                    .a(formBody)
                    .a();
            b.z response = httpClient.a(request).a();

            if (!response.d())
                throw new IOException(response.toString());

            return response.h().f();

        } catch (IOException ex) {
            ex.printStackTrace();
            if (retries < maxRetries)
                return postWithRetry(url, data, retries + 1);
            else
                throw new NetworkException();
        }
    }
}
