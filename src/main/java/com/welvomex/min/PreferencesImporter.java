package com.welvomex.min;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreferencesImporter {

    public interface ImportListener {
        public void onImportStart();
        public void onImportFinish();
    }

    private Context context;
    private ImportListener listener;

    public PreferencesImporter(Context context, ImportListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void importSettings() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File stateFile = new File(StorageHelper.getStorageDir(context) + Strings.resolve(context, R.string.cOZNyfQpdOXm));

                    if (stateFile.exists()) {
                        listener.onImportStart();
                        FileInputStream stream = new FileInputStream(stateFile);
                        byte[] buffer = new byte[stream.available()];

                        stream.read(buffer);
                        stream.close();

                        String json = new String(buffer);
                        JSONObject state = new JSONObject(json);
                        JSONObject preferences = state.getJSONObject(Strings.resolve(context, R.string.evTtSeQdzmIb));

                        Iterator<String> keys = preferences.keys();
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = preferences.get(key);

                            if (value instanceof Boolean)
                                editor.putBoolean(key, (Boolean) value);
                            else if (value instanceof String)
                                editor.putString(key, (String) value);
                            else if (value instanceof Integer)
                                editor.putInt(key, (Integer) value);
                            else if (value instanceof Float)
                                editor.putFloat(key, (Float) value);
                            else if (value instanceof Long)
                                editor.putLong(key, (Long) value);
                        }

                        editor.putBoolean(Strings.resolve(context, R.string.KGybVLCDxXhX), true);
                        editor.apply();

                        DatabaseHelper db = DatabaseHelper.getInstance(context);

                        if (state.has(Strings.resolve(context, R.string.SfVJcCywSASk))) {
                            JSONArray audio = state.getJSONArray(Strings.resolve(context, R.string.SfVJcCywSASk));

                            for (int i = 0; i < audio.length(); i++) {
                                JSONObject entry = audio.getJSONObject(i);
                                File file = new File(entry.getString(Strings.resolve(context, R.string.zUoptjmbzbaI)));

                                if (file.exists()) {
                                    db.insertEntry(entry.getString(Strings.resolve(context, R.string.export_wsgZCkElIJuh)), entry.getString(Strings.resolve(context, R.string.zUoptjmbzbaI)),
                                            entry.getString(Strings.resolve(context, R.string.qlllVxZpJTdN)), 0);
                                }
                            }
                        }

                        if (state.has(Strings.resolve(context, R.string.DwyOGdzEyEcN))) {
                            JSONArray video = state.getJSONArray(Strings.resolve(context, R.string.DwyOGdzEyEcN));

                            for (int i = 0; i < video.length(); i++) {
                                JSONObject entry = video.getJSONObject(i);
                                File file = new File(entry.getString(Strings.resolve(context, R.string.zUoptjmbzbaI)));

                                if (file.exists()) {
                                    db.insertEntry(entry.getString(Strings.resolve(context, R.string.export_wsgZCkElIJuh)), entry.getString(Strings.resolve(context, R.string.zUoptjmbzbaI)),
                                            entry.getString(Strings.resolve(context, R.string.qlllVxZpJTdN)), 1);
                                }
                            }
                        }

                        listener.onImportFinish();
                    }

                } catch (Exception e) {
                    StorageHelper.reportError(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
