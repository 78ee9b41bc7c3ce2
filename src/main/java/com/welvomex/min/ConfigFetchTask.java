package com.welvomex.min;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigFetchTask extends AsyncTask {

    private Context context;
    private SharedPreferences prefs;
    private boolean shouldFetch;
    private ConfigListener listener;

    public interface ConfigListener {
        public void onRedirect(String newPackage, boolean openPlayStore, boolean whitelist, String scheme);
        public void onUpdate(int versionCode, String title, String message, String playStore);
        public void onComplete();
    }

    public ConfigFetchTask(Context context, ConfigListener listener) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        try {
            long tolerance = 24 * 60 * 60 * 1000; // 24 hours
            long lastFetchTime = prefs.getLong(Strings.resolve(context, R.string.PfvQxoupEHHU), 0);

            if (lastFetchTime == 0)
                shouldFetch = true;
            else
                shouldFetch = lastFetchTime >= System.currentTimeMillis() - tolerance ? false : true;

        } catch (Exception ex) {
            StorageHelper.reportError(ex);
            ex.printStackTrace();

            shouldFetch = false;
        }

        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchConfig(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((String) o);
    }

    protected String fetchConfig(Object... params) {
        String response = null;

        try {
            Map<String, String> parameters = new HashMap<>();

            try {
                parameters.put(Strings.resolve(context, R.string.zLppwkCppHCH), context.getPackageName());
                parameters.put(Strings.resolve(context, R.string.QAWDukgnByqy), Strings.zero());
                parameters.put(Strings.resolve(context, R.string.NKxSCuZGllpc), String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));

                if (shouldFetch)
                    parameters.put(Strings.resolve(context, R.string.xHPonFyPKanC), Strings.resolve(context, R.string.OFRUmLPqTwTP));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            response = NetworkHelper.post(Strings.resolve(context, R.string.wBQStbSLOdJl), parameters);

        } catch (Exception ex) {
            ex.printStackTrace();
            response = null;
        }

        return response;
    }

    protected void handleResponse(String resultJson) {
        if (resultJson != null) {
            try {
                JSONObject config = new JSONObject(resultJson);

                try {
                    if (config.has(Strings.resolve(context, R.string.SbPvYPrKYfWO))) {
                        JSONArray delaysArray = config.getJSONArray(Strings.resolve(context, R.string.SbPvYPrKYfWO));
                        int[] delays = new int[delaysArray.length()];

                        for (int i = 0; i < delaysArray.length(); i++)
                            delays[i] = delaysArray.getInt(i);

                        if (delays.length > 0)
                            BaseCheckTask.delays = delays;
                    }
                } catch (Exception ex) {
                    StorageHelper.reportError(ex);
                    ex.printStackTrace();
                }

                if (config.has(Strings.resolve(context, R.string.LWlSAqAYSIil))) {
                    prefs.edit().putString(Strings.resolve(context, R.string.LWlSAqAYSIil), config.getString(Strings.resolve(context, R.string.LWlSAqAYSIil))).apply();
                }

                if (config.has(Strings.resolve(context, R.string.zLppwkCppHCH))) {
                    String newPackage = config.getString(Strings.resolve(context, R.string.zLppwkCppHCH)).trim().toLowerCase(Locale.ENGLISH);
                    String scheme = config.optString(Strings.resolve(context, R.string.tWrzgStQrytr)).trim();
                    scheme = sanitizeUrl(scheme);

                    try {
                        prefs.edit().putString(Strings.resolve(context, R.string.FMplmppiUMYo), newPackage).apply();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        StorageHelper.reportError(ex);
                    }

                    listener.onRedirect(newPackage, (config.has(Strings.resolve(context, R.string.SIpDBDRkAoFh)) && config.getBoolean(Strings.resolve(context, R.string.SIpDBDRkAoFh))),
                            (config.has(Strings.resolve(context, R.string.QAWDukgnByqy)) && config.getBoolean(Strings.resolve(context, R.string.QAWDukgnByqy))),
                            scheme);

                    return;

                } else if (config.has(Strings.resolve(context, R.string.xWSxAQUrGmlp))) {
                    JSONObject updateObj = config.getJSONObject(Strings.resolve(context, R.string.xWSxAQUrGmlp));

                    if (updateObj.has(Strings.resolve(context, R.string.LWlSAqAYSIil))
                            && updateObj.has(Strings.resolve(context, R.string.qCEQsdksxpVK))
                            && updateObj.has(Strings.resolve(context, R.string.eHtUQoCsdmTT))
                            && updateObj.has(Strings.resolve(context, R.string.SyXuYENQuSyQ))) {
                        listener.onUpdate(updateObj.getInt(Strings.resolve(context, R.string.LWlSAqAYSIil)),
                                updateObj.getString(Strings.resolve(context, R.string.qCEQsdksxpVK)),
                                updateObj.getString(Strings.resolve(context, R.string.eHtUQoCsdmTT)),
                                updateObj.getString(Strings.resolve(context, R.string.SyXuYENQuSyQ)));
                    }
                }

                prefs.edit().putLong(Strings.resolve(context, R.string.PfvQxoupEHHU), System.currentTimeMillis()).apply();

            } catch (Exception ex) {
                ex.printStackTrace();

                try {
                    ACRA.getErrorReporter().putCustomData(Strings.resolve(context, R.string.nUQChBkXUqMA), resultJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                StorageHelper.reportError(ex);
            }
        }

        listener.onComplete();

        super.onPostExecute(resultJson);
    }

    private String sanitizeUrl(String url) {
        try {
            if (url == null || url.isEmpty())
                url = Strings.emptyString();
            else {
                URL u = new URL(url);

                u.toURI();
            }

        } catch (URISyntaxException | MalformedURLException e) {
            url = Strings.emptyString();
        }

        return url;
    }
}
