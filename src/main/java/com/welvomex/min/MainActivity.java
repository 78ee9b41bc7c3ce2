package com.welvomex.min;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements SearchTask.SearchListener, ResultCallback, ConfigFetchTask.ConfigListener,
        BackupExporter.ExportListener, PreferencesImporter.ImportListener, FileDownloader.DownloadListener, RequestTask.ResultCallback {

    private final ArrayList<Track> tracks = new ArrayList<>();
    private final Map<Integer, String> states = new HashMap<>();
    private final Map<Integer, Integer> types = new HashMap<>();
    private RecyclerView.Adapter<TrackHolder> adapter;
    private String query = Strings.emptyString();
    private String token;
    private boolean loading;
    private ProgressDialog progress;

    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(final int code, final Bundle data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showState(code, data);
                }
            });
        }
    };

    private void showState(int code, Bundle data) {
        int trackId = data.getInt(Strings.resolve(this, R.string.LWlSAqAYSIil));
        boolean saved = code == 8344 && data.containsKey(Strings.resolve(this, R.string.NUFiqkrYMwwR));
        String state = null;

        if (code == 8366)
            state = Strings.resolve(this, R.string.status_waiting);
        else if (saved)
            state = Strings.resolve(this, R.string.status_saved);
        else if (code == 8344)
            state = String.format(Strings.resolve(this, R.string.status_progress), data.getInt(Strings.resolve(this, R.string.yWuNmRjHmFdt)));
        else if (code == 8322)
            state = Strings.resolve(this, R.string.status_retrying);
        else if (code == 8333)
            state = Strings.resolve(this, R.string.status_failed);
        else if (code == 8377)
            state = Strings.resolve(this, R.string.status_cancelled);

        for (Track track : tracks) {
            if (saved && track.trackId == trackId) {
                if (data.getInt(Strings.resolve(this, R.string.IvHNHgWYVCQg)) == 0)
                    track.savedAudio = true;
                else
                    track.savedVideo = true;
            }
        }
        states.put(trackId, state);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final EditText search = findViewById(R.id.search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search(search.getText().toString().trim(), null, true);
                return true;
            }
        });

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerDecoration(this));
        adapter = new TrackAdapter();
        list.setAdapter(adapter);
        ((LinearLayout) findViewById(R.id.main)).addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        new ConfigFetchTask(this, this).execute();
    }

    private void search(String query, String token, boolean fresh) {
        this.query = query;
        loading = true;
        new SearchTask(query, token, fresh, this, this).execute();
    }

    private void tell(final int id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, Strings.resolve(MainActivity.this, id), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showActions(final Track track) {
        new AlertDialog.Builder(this).setTitle(track.title).setItems(R.array.track_actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < 2) {
                    types.put(track.trackId, which);
                    new EdgeCheckTask(track, MainActivity.this, true, MainActivity.this).execute();
                } else if (which == 2) {
                    Intent intent = new Intent(MainActivity.this, DownloadService.class);
                    intent.putExtra(Strings.resolve(MainActivity.this, R.string.SRHvQMrKmlpO), track.cacheKey);
                    intent.putExtra(Strings.resolve(MainActivity.this, R.string.NULheNAKOaHC), types.containsKey(track.trackId) ? types.get(track.trackId) : 0);
                    intent.putExtra(Strings.resolve(MainActivity.this, R.string.LWlSAqAYSIil), track.trackId);
                    intent.putExtra(Strings.resolve(MainActivity.this, R.string.mBFKNcWEZaAu), receiver);
                    startService(intent);
                } else {
                    new RequestTask(MainActivity.this, MainActivity.this, track.link).execute();
                }
            }
        }).show();
    }

    @Override
    public void onStart(String query, boolean fresh) {
    }

    @Override
    public void onResults(ArrayList<Track> results, String continueToken, boolean fresh, int pageCount) {
        if (fresh)
            tracks.clear();
        tracks.addAll(results);
        token = continueToken;
        loading = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int error) {
        loading = false;
        tell(R.string.search_failed);
    }

    @Override
    public void onStart(Track track, boolean enabled, int version) {
    }

    @Override
    public void onResult(Track track, boolean enabled, String url, int version, int timeout) {
        track.downloadUrl = url;
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(Strings.resolve(this, R.string.AkNSJynKqSPe), track);
        intent.putExtra(Strings.resolve(this, R.string.IvHNHgWYVCQg), (int) types.get(track.trackId));
        intent.putExtra(Strings.resolve(this, R.string.uLcAIkdDFxku), 0);
        intent.putExtra(Strings.resolve(this, R.string.mBFKNcWEZaAu), receiver);
        startService(intent);
    }

    @Override
    public void onError(Track track, boolean enabled, int timeout, String errorCode, int version) {
        tell(R.string.no_link);
    }

    @Override
    public void onSuccess() {
        tell(R.string.link_reported);
    }

    @Override
    public void onFailure() {
        tell(R.string.report_failed);
    }

    @Override
    public void onComplete() {
        search(Strings.emptyString(), null, true);
    }

    @Override
    public void onRedirect(String newPackage, boolean openPlayStore, boolean whitelist, String scheme) {
        Uri uri = Uri.parse(openPlayStore || scheme.isEmpty() ? Strings.resolve(this, R.string.store_url) + newPackage : scheme);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onUpdate(int versionCode, String title, String message, final String url) {
        try {
            if (versionCode <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
                return;
        } catch (Exception e) {
            return;
        }
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(Strings.resolve(this, R.string.update_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new FileDownloader(MainActivity.this, url, MainActivity.this).execute();
                    }
                })
                .setNegativeButton(Strings.resolve(this, R.string.update_no), null).show();
    }

    @Override
    public void onDownloadStart() {
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage(Strings.resolve(this, R.string.update_progress));
        progress.setMax(100);
        progress.show();
    }

    @Override
    public void onProgress(int percent) {
        progress.setProgress(percent);
    }

    @Override
    public void onDownloaded(final File file) {
        progress.dismiss();
        new AlertDialog.Builder(this).setMessage(Strings.resolve(this, R.string.update_ready))
                .setPositiveButton(Strings.resolve(this, R.string.update_install), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(file), Strings.resolve(MainActivity.this, R.string.apk_type));
                        startActivity(install);
                    }
                }).show();
    }

    @Override
    public void onDownloadError() {
        progress.dismiss();
        tell(R.string.update_failed);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, Strings.resolve(this, R.string.menu_export));
        menu.add(0, 2, 0, Strings.resolve(this, R.string.menu_import));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1)
            new BackupExporter(this, this).exportBackup();
        else if (item.getItemId() == 2)
            new PreferencesImporter(this, this).importSettings();
        return true;
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onExportDone() {
        tell(R.string.backup_exported);
    }

    @Override
    public void onExportFailed() {
        tell(R.string.backup_failed);
    }

    @Override
    public void onImportStart() {
    }

    @Override
    public void onImportFinish() {
        tell(R.string.backup_imported);
    }

    private static class TrackHolder extends RecyclerView.ViewHolder {
        TextView title, status;
        ImageView thumb;

        TrackHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            status = view.findViewById(R.id.status);
            thumb = view.findViewById(R.id.thumb);
        }
    }

    private class TrackAdapter extends RecyclerView.Adapter<TrackHolder> {
        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TrackHolder(getLayoutInflater().inflate(R.layout.track_row, parent, false));
        }

        @Override
        public void onBindViewHolder(TrackHolder holder, int position) {
            final Track track = tracks.get(position);
            String state = states.get(track.trackId);

            holder.title.setText(track.title);
            holder.status.setText(state != null ? state : track.savedAudio || track.savedVideo ? Strings.resolve(MainActivity.this, R.string.status_saved) : Strings.emptyString());
            PicassoHolder.getInstance(MainActivity.this).load(track.thumbnailUrl).transform(new RoundedCornersTransformation(8, 0)).into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActions(track);
                }
            });

            if (position == tracks.size() - 1 && token != null && !loading)
                search(query, token, false);
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }
    }
}
