package com.welvomex.min;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader extends AsyncTask<Object, Integer, Integer> {
	private Context context;
	private File outputFile;
	private DownloadListener listener;
	private String url = "";

	public FileDownloader(Context context, String url, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		listener.onDownloadStart();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {
			URL updateURL = new URL(
					(url == null || url.isEmpty()) ? Strings.resolve(context,
							R.string.IQOPYrjFVzby) : url);
			HttpURLConnection connection = (HttpURLConnection) updateURL
					.openConnection();
			connection.setRequestMethod(Strings.resolve(context,
					R.string.LhTVqxcGzHxX));
			connection.setDoOutput(true);
			connection.connect();
			// fall back to the default address when the given one is not found
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				connection = (HttpURLConnection) new URL(Strings.resolve(
						context, R.string.IQOPYrjFVzby)).openConnection();
			}
			File path = StorageHelper.getStorageDir(context);
			if (path != null) {
				File file = new File(path.getAbsolutePath());
				file.mkdirs();
				outputFile = new File(file, Strings.resolve(context,
						R.string.FnqUYiLZBLXy));

				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream is = connection.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;

				long fileLength = connection.getContentLength();

				int lp = -1;
				while ((len1 = is.read(buffer)) != -1) {
					total += len1;
					int progress = (int) (total * 100L / fileLength);
					if (lp != progress) {
						publishProgress(progress);
						lp = progress;
					}
					fos.write(buffer, 0, len1);
				}
				fos.close();
				is.close();
			} else {
				return -1;
			}
		} catch (Exception e) {
			StorageHelper.reportError(e);
			return -1;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		finish(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		reportProgress(values);
	}

	protected void finish(Integer result) {
		if (result == 0) {
			listener.onDownloaded(outputFile);
		} else {
			listener.onDownloadError();
		}
	}

	protected void reportProgress(Integer... values) {
		listener.onProgress(values[0]);
		super.onProgressUpdate(values);
	}

	public interface DownloadListener {
		public void onDownloadStart();

		public void onProgress(int percent);

		public void onDownloaded(File file);

		public void onDownloadError();
	}

}
