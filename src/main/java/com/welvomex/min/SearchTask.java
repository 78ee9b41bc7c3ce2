package com.welvomex.min;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask extends AsyncTask<Object, Void, ArrayList<Track>> {

	String query;
	Context context;
	SearchListener listener;
	private String continueToken;
	private int pageCount;
	private boolean fresh;

	private boolean formatted = false;

	public SearchTask(String query, String token, boolean fresh,
			Context context, SearchListener listener) {
		this.query = query;
		this.context = context;
		this.continueToken = token;
		this.listener = listener;
		this.fresh = fresh;
	}

	@Override
	protected void onPreExecute() {
		listener.onStart(query, fresh);
		String mKey = Strings.resolve(context, R.string.tJwpKBNXJssf);
		if (query.equals(Strings.resolve(context, R.string.nEaGGwDBsdaI))) {
			query = String.format(Strings.resolve(context,
					R.string.NZdAFzWAsFuX), mKey);
			formatted = true;
		}
		if (query.equals(Strings.resolve(context, R.string.VmqikCCIlxge))) {
			query = String.format(Strings.resolve(context,
					R.string.PGLHxNSUxsem), mKey);
			formatted = true;
		}
		if (query.equals(Strings.resolve(context, R.string.EbjnKednDiFX))) {
			query = String.format(Strings.resolve(context,
					R.string.WqlYALcQuNOW), mKey);
			formatted = true;
		}
		if (query.equals(Strings.resolve(context, R.string.DeShrUKuRfCT))) {
			query = String.format(Strings.resolve(context,
					R.string.tkyLfiwHQhoB), mKey);
			formatted = true;
		}
		if (query.equals(Strings.resolve(context, R.string.NiKAjRnsLunB))) {
			query = String.format(Strings.resolve(context,
					R.string.IUyURKVZhGpN), mKey);
			formatted = true;
		}
		if (query.equals(Strings.resolve(context, R.string.VrYGPUwQYgEd))) {
			query = String.format(Strings.resolve(context,
					R.string.hZkAhqyyJfXx), mKey);
			formatted = true;
		}
		super.onPreExecute();
	}

	protected ArrayList<Track> search(Object... params) {
		ArrayList<Track> tracks = new ArrayList<Track>();
		String data;
		try {
			if (formatted) {
				data = NetworkHelper.fetchUrl(buildRefinedUrl(query));
			} else {
				data = NetworkHelper.fetchUrl(buildUrl(query));
			}
			DatabaseHelper db = DatabaseHelper.getInstance(context);
			try {
				JSONObject jo = new JSONObject(data);
				if (jo.has(Strings.resolve(context, R.string.sfuRSFcEqvtY)))
					continueToken = jo.getString(Strings.resolve(context,
							R.string.sfuRSFcEqvtY));
				else
					continueToken = null;
				try {
					if (jo.has(Strings.resolve(context, R.string.UEDLFxVqSTtY))) {
						pageCount = jo.getJSONObject(
								Strings.resolve(context, R.string.UEDLFxVqSTtY))
								.getInt(Strings.resolve(context,
										R.string.ssQyaplGmfJX));
					}
				} catch (Exception e) {
					pageCount = 0;
					e.printStackTrace();
				}
				if (!jo.isNull(Strings
						.resolve(context, R.string.RojLCjgsdNxk))) {
					JSONArray jsonArray = jo.getJSONArray(Strings.resolve(
							context, R.string.RojLCjgsdNxk));
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject jsonObject = (JSONObject) jsonArray
									.get(i);
							String id = jsonObject.getJSONObject(
									Strings.resolve(context,
											R.string.ooMHITbWuoQk)).getString(
									Strings.resolve(context,
											R.string.LdFFaDjkXVtp));
							String title = jsonObject.getJSONObject(
									Strings.resolve(context,
											R.string.ooMHITbWuoQk)).getString(
									Strings.resolve(context,
											R.string.OxoPSAfnTyFe));
							
							String thumb = jsonObject
									.getJSONObject(
											Strings.resolve(context,
													R.string.ooMHITbWuoQk))
									.getJSONObject(
											Strings.resolve(context,
													R.string.zWwaVPMZmlYP))
									.getJSONObject(
											Strings.resolve(context,
													R.string.eMyEeVKBTrhd))
									.getString(
											Strings.resolve(context,
													R.string.EcVrNuWiFCTD));
							String key = null, link = null;

							Object obj = jsonObject.get(Strings.resolve(
									context, R.string.LWlSAqAYSIil));
							if (!formatted) {
								if (obj instanceof String)
									key = jsonObject.getString(Strings.resolve(
											context, R.string.LWlSAqAYSIil));
								else
									key = jsonObject.getJSONObject(
											Strings.resolve(context,
													R.string.LWlSAqAYSIil))
											.getString(Strings.resolve(context,
													R.string.wsgZCkElIJuh));
							} else {
								key = jsonObject.getJSONObject(
										Strings.resolve(context,
												R.string.uetHJXclYWMj))
										.getJSONObject(
												Strings.resolve(context,
														R.string.pCZuIjgVsvap))
										.getString(
												Strings.resolve(context,
														R.string.aXvlubsHeqPW));
							}
							link = Strings.resolve(context,
									R.string.TTsqnOIDtoPg).concat(key);
							boolean savedAudio = db.hasEntry(key, 0);
							boolean savedVideo = db.hasEntry(key, 1);
							tracks.add(new Track(context, id, title, thumb,
									link, key, savedAudio, savedVideo));
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			tracks = null;
		} catch (NetworkHelper.NetworkException e) {
			e.printStackTrace();
			tracks = null;
		}
		return tracks;
	}

	protected void deliverResults(ArrayList<Track> results) {
		if (results != null)
			listener.onResults(results, continueToken, fresh, pageCount);
		else
			listener.onError(1);
	}

	private String buildUrl(String mSearch) throws UnsupportedEncodingException {
		StringBuilder b = new StringBuilder();
		String mKey = Strings.resolve(context, R.string.tJwpKBNXJssf);
		if (mSearch.length() == 0) {
			b.append(String.format(
					Strings.resolve(context, R.string.BHZxfOVdIQKS), mKey))
					.append(Uri.encode(mSearch));
			String s = Locale.getDefault().getCountry();
			if (s != null && s.length() == 2)
				b.append(Strings.resolve(context, R.string.HdNGwPyvRDuB))
						.append(s);
			b.append(Strings.resolve(context, R.string.XkBWpzfNtyms));
		} else {
			b.append(String.format(
					Strings.resolve(context, R.string.JQAIoiPPdhXJ), mKey))
					.append(Uri.encode(mSearch));
		}
		if (continueToken != null)
			b.append(Strings.resolve(context, R.string.hAvFdhReNGzq)).append(
					continueToken);
		return b.toString();
	}

	private String buildRefinedUrl(String formatted) {
		StringBuilder b = new StringBuilder();
		b.append(formatted);
		if (continueToken != null)
			b.append(Strings.resolve(context, R.string.hAvFdhReNGzq)).append(
					continueToken);
		return b.toString();
	}

	public interface SearchListener {
		public void onError(int error);

		public void onStart(String query, boolean fresh);

		public void onResults(ArrayList<Track> tracks, String continueToken,
				boolean fresh, int pageCount);
	}

	@Override
	protected ArrayList<Track> doInBackground(Object... arg0) {
		return search(arg0);
	}

	@Override
	protected void onPostExecute(ArrayList<Track> result) {
		deliverResults(result);
	}
}
