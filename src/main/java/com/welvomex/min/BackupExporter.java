package com.welvomex.min;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupExporter {
	private Context context;
	private ExportListener listener;

	public BackupExporter(Context context,ExportListener listener) {
		this.context = context;
		this.listener=listener;
	}

	public void exportBackup() {
		listener.onExportStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileWriter fw = new FileWriter(StorageHelper
							.getStorageDir(context)
							+ Strings.resolve(context, R.string.cOZNyfQpdOXm));
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(context);
					JSONObject jo = new JSONObject();
					JSONObject appJo = new JSONObject(prefs.getAll());
					JSONArray audioArray = new JSONArray();
					JSONArray videoArray = new JSONArray();
					if (appJo
							.has(Strings.resolve(context, R.string.KGybVLCDxXhX))) {
						appJo.remove(Strings.resolve(context,
								R.string.KGybVLCDxXhX));
					}
					ArrayList<FileEntry> audioEntries = DatabaseHelper
							.getInstance(context).listEntries(0);
					ArrayList<FileEntry> videoEntries = DatabaseHelper
							.getInstance(context).listEntries(1);
					for (FileEntry entry : audioEntries) {
						if (!entry.exists()) continue;

							JSONObject fjo = new JSONObject();
							fjo.put(Strings
									.resolve(context, R.string.export_wsgZCkElIJuh),
									entry.key);
							fjo.put(Strings.resolve(context,
									R.string.qlllVxZpJTdN), entry.name);
							fjo.put(Strings.resolve(context,
									R.string.zUoptjmbzbaI), entry.path);
							audioArray.put(fjo);

					}
					for (FileEntry entry : videoEntries) {
						if (!entry.exists()) continue;

							JSONObject fjo = new JSONObject();
							fjo.put(Strings
									.resolve(context, R.string.export_wsgZCkElIJuh),
									entry.key);
							fjo.put(Strings.resolve(context,
									R.string.qlllVxZpJTdN), entry.name);
							fjo.put(Strings.resolve(context,
									R.string.zUoptjmbzbaI),  entry.path);
							videoArray.put(fjo);

					}

					jo.put(Strings.resolve(context, R.string.DwyOGdzEyEcN),
							videoArray);
					jo.put(Strings.resolve(context, R.string.SfVJcCywSASk),
							audioArray);
					jo.put(Strings.resolve(context, R.string.evTtSeQdzmIb),
							appJo);

					fw.write(Strings.resolve(context, R.string.VKxBruhhcuvx)
							+ jo.toString(2));
					fw.flush();
					fw.close();
					listener.onExportDone();
				} catch (Exception e) {
					StorageHelper.reportError(e);
					e.printStackTrace();
					listener.onExportFailed();
				}
			}
		}).start();

	}
	
	public interface ExportListener{
		public void onExportStart();
		public void onExportDone();
		public void onExportFailed();
	}

}
