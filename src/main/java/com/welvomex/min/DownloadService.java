package com.welvomex.min;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadService extends Service {
    private PendingIntent noopIntent;
    private Map<String,Thread> downloadThreads = new HashMap<>();
    private static int maxRetries = 10;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        noopIntent = PendingIntent.getService(this, 0, new Intent(), 0);
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && intent.hasExtra(Strings.resolve(this, R.string.SRHvQMrKmlpO))) {
            String cacheKey = intent.getStringExtra(Strings.resolve(this, R.string.SRHvQMrKmlpO));
            int type = intent.getIntExtra(Strings.resolve(this, R.string.NULheNAKOaHC), 0);
            int trackId = intent.getIntExtra(Strings.resolve(this, R.string.LWlSAqAYSIil), 0);
            ResultReceiver callback = intent.getParcelableExtra(Strings.resolve(this, R.string.mBFKNcWEZaAu));
            cancelDownload(cacheKey, trackId, type, callback);
        }
        else if (intent != null && intent.hasExtra(Strings.resolve(this, R.string.AkNSJynKqSPe))) {
            final NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            final Track item = (Track)intent.getSerializableExtra(Strings.resolve(this, R.string.AkNSJynKqSPe));
            final int type = intent.getIntExtra(Strings.resolve(this, R.string.IvHNHgWYVCQg), 0);
            int trackNumber = intent.getIntExtra(Strings.resolve(this, R.string.uLcAIkdDFxku), -1);
            ResultReceiver downloadReceiver = intent.getParcelableExtra(Strings.resolve(this, R.string.mBFKNcWEZaAu));
            mBuilder.setContentTitle(item.title)
                    .setContentText(Strings.resolve(this, R.string.vEYkhvrnjLtm))
                    .setContentIntent(noopIntent)
                    .setProgress(100, 0, true)
                    .setSmallIcon(R.mipmap.ic_launcher);
            int offset = type == 0 ? 0 : 1000;
            mNotifyManager.notify(item.trackId + offset, mBuilder.build());

            Bundle args = new Bundle();
            args.putInt(Strings.resolve(this, R.string.LWlSAqAYSIil), item.trackId);
            args.putInt(Strings.resolve(this, R.string.uLcAIkdDFxku), trackNumber);
            args.putInt(Strings.resolve(this, R.string.IvHNHgWYVCQg), type);
            downloadReceiver.send(8366, args);

            item.trackNumber = trackNumber;

            File destFile = createDestinationFile(item, type);
            if (destFile != null) {
                Thread thread = new Thread(new DownloadTask(item, destFile, downloadReceiver, type, startId, intent, this, trackNumber));
                downloadThreads.put(item.cacheKey + ((type == 1) ? Strings.resolve(this, R.string.EiOwscKuiuCp) : Strings.emptyString()), thread);
                thread.start();
            }
            else {
                onDownloadFailed(null, intent, new IOException(Strings.resolve(this, R.string.gfJwJAqJsJlM)),item, type, startId, trackNumber);
            }
        }
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void cancelDownload(String cacheKey, final int trackId, final int type, final ResultReceiver receiver) {
        if (downloadThreads != null && ! downloadThreads.isEmpty()) {
            String key = cacheKey + ((type==1) ? Strings.resolve(this, R.string.EiOwscKuiuCp) : Strings.emptyString());
            Thread thread = downloadThreads.get(key);
            if (thread != null) {
                thread.interrupt();
                Bundle b = new Bundle();
                b.putInt(Strings.resolve(this, R.string.LWlSAqAYSIil), trackId);
                b.putInt(Strings.resolve(this, R.string.IvHNHgWYVCQg), type);
                receiver.send(8377, b);
            }
        }
    }

    private void onDownloadFailed(File destFile, final Intent intent, Exception e, final Track item, final int type, final int startId, final int trackNumber) {
        if (item != null) {
            item.retries++;
            deleteFile(destFile);
            final boolean urlFailed = e != null && e instanceof IOException && e.getMessage() != null && e.getMessage().toLowerCase(Locale.ENGLISH).contains(Strings.resolve(this, R.string.gfJwJAqJsJlM));

            if (e != null && e instanceof InterruptedIOException) {
                if (type == 0) {
                    item.audioState = 2;
                }
                else {
                    item.videoState = 2;
                }

                ResultReceiver callback = intent.getParcelableExtra(Strings.resolve(this, R.string.mBFKNcWEZaAu));
                callback.send(8377, new Bundle());
                final NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                int offset = type == 0 ? 0 : 1000;
                mNotifyManager.cancel(item.trackId + offset);
                stopSelf(startId);
                return;
            }

            final ResultReceiver callback = intent.getParcelableExtra(Strings.resolve(this, R.string.mBFKNcWEZaAu));
            final Bundle resume = new Bundle();
            resume.putInt(Strings.resolve(this, R.string.LWlSAqAYSIil), item.trackId);
            resume.putInt(Strings.resolve(this, R.string.IvHNHgWYVCQg), type);

            final NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            if (isNetworkAvailable() && item.retries < maxRetries && !urlFailed) {
                if (type == 0) {
                    item.audioState = 2;
                }
                else {
                    item.videoState = 2;
                }

                callback.send(8322, resume);

                PendingIntent intent2 = PendingIntent.getService(this, 0, new Intent(), 0);
                mBuilder.setContentTitle(item.title)
                        .setContentText(Strings.resolve(this, R.string.GnyRdQifJofT))
                        .setContentIntent(intent2)
                        .setProgress(0,0,false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(false);
                int offset = type == 0 ? 0 : 1000;

                mNotifyManager.notify(item.trackId + offset, mBuilder.build());

                startService(intent);
            }
            else {
                item.retries = 0;
                if (type == 0) {
                    item.audioState = -1;
                }
                else {
                    item.videoState = -1;
                }

                resume.putBoolean(Strings.resolve(this, R.string.OOUVYrZHSIlO), urlFailed);
                resume.putSerializable("track", item);
                resume.putInt(Strings.resolve(this, R.string.uLcAIkdDFxku), trackNumber);
                callback.send(8333, resume);

                mBuilder.setContentTitle(item.title)
                        .setContentText(urlFailed ? Strings.resolve(this, R.string.TBPtyTKFEGsf) : Strings.resolve(this, R.string.VTpaOFugLQMK))
                        .setProgress(0,0,false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(false);

                PendingIntent intent2 = PendingIntent.getService(this, item.trackId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(intent2);
                mBuilder.setAutoCancel(true);
                int offset = type == 0 ? 0 : 1000;
                mNotifyManager.notify(item.trackId +offset, mBuilder.build());
                stopSelf(startId);
            }

        }
    }

    private void deleteFile(File destFile) {
        if (destFile != null && destFile.exists()) {
            destFile.delete();
        }
    }

    private class DownloadTask implements Runnable {
        private Track item;
        private File file;
        private ResultReceiver receiver;
        private int kind;
        private int startId;
        private Intent intent;
        private Context context;
        private int trackNumber;

        DownloadTask(Track track, File f, ResultReceiver r, int type, int id, Intent i, Context c, int tn) {
            item = track;
            file = f;
            receiver = r;
            kind = type;
            startId = id;
            intent = i;
            context = c;
            trackNumber = tn;
        }

        public void run() {
            try {
                NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

                URL url = new URL(item.downloadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                if (trackNumber == 0) connection.setInstanceFollowRedirects(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String newUrl = connection.getHeaderField(Strings.resolve(context, R.string.ncHfdKkLbZiF));
                    if (newUrl != null) {
                        connection.disconnect();
                        newUrl = newUrl.replace(Strings.resolve(context, R.string.vLoERRVyyLAf), Strings.resolve(context, R.string.WDfNHRnplWAk));
                        connection = (HttpURLConnection) new URL(newUrl).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(20000);
                    }
                }
                connection.connect();

                long fileLength = connection.getContentLength();
                if (fileLength < 1000) {throw new Exception(Strings.resolve(context, R.string.pYtAfYogcKtv));}

                // download the file
                InputStream input = new BufferedInputStream(connection.getInputStream());
                OutputStream output = new FileOutputStream(file);

                mBuilder.setContentTitle(item.title)
                        .setContentText(Strings.resolve(DownloadService.this, R.string.oOBbrZRenhgw))
                        .setContentIntent(noopIntent)
                        .setProgress(100, 0, true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setOngoing(true);

                byte[] data = new byte[1024];
                long total = 0;
                int count;

                int lastUpdate = -1;
                int lastSendUpdate = -50;
                int lastNotificationUpdate = -50;

                while ((count = input.read(data)) != -1) {
                    if (Thread.interrupted()) {
                        output.flush();
                        output.close();
                        input.close();
                        connection.disconnect();

                        int offset = kind == 0 ? 0 : 1000;
                        mNotifyManager.cancel(item.trackId + offset);
                        stopSelf(startId);
                        deleteFile(file);
                        return;
                    }

                    total += count;
                    int percent = (int) ((total * 100) / fileLength);

                    if (lastUpdate != percent) {
                        lastUpdate = percent;

                        if (lastSendUpdate <= lastUpdate-1) {
                            Bundle args = new Bundle();
                            args.putInt(Strings.resolve(context, R.string.yWuNmRjHmFdt), lastUpdate);
                            args.putInt(Strings.resolve(DownloadService.this, R.string.LWlSAqAYSIil), item.trackId);
                            args.putInt(Strings.resolve(context, R.string.IvHNHgWYVCQg), kind);
                            receiver.send(8344, args);
                            lastSendUpdate = lastUpdate;
                        }

                        if (lastNotificationUpdate <= (lastUpdate - 10)) { // notify every 10% downloaded
                            mBuilder.setProgress(100, lastUpdate, false)
                                    .setContentText(Strings.resolve(DownloadService.this, R.string.oOBbrZRenhgw))
                                    .setOngoing(true);
                            int offset = kind == 0 ? 0 : 1000;
                            mNotifyManager.notify(item.trackId + offset, mBuilder.build());
                            lastNotificationUpdate = lastUpdate;
                        }
                    }

                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                connection.disconnect();

                Bundle args = new Bundle();
                args.putInt(Strings.resolve(context, R.string.yWuNmRjHmFdt), 100);
                args.putInt(Strings.resolve(DownloadService.this, R.string.LWlSAqAYSIil), item.trackId);
                args.putSerializable(Strings.resolve(context, R.string.NUFiqkrYMwwR), file);
                args.putInt(Strings.resolve(context, R.string.IvHNHgWYVCQg), kind);
                receiver.send(8344, args);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DownloadService.this);

                try {
                    if (kind == 0)
                        new FileMigrator(item, file, context, prefs.getBoolean(Strings.resolve(DownloadService.this, R.string.uuEVVUpAXhfp), false), prefs.getBoolean(Strings.resolve(DownloadService.this, R.string.dHuIwsDgmGtn), true)).migrate();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // make file visible to apps
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                    }
                    else {
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse(Strings.resolve(context, R.string.FUVKULitLyKl) + Environment.getExternalStorageDirectory())));
                    }
                    new MediaScanHelper(DownloadService.this.getApplicationContext(), file);
                }
                catch (Exception e) {
                    StorageHelper.logError(e);
                    e.printStackTrace();
                }

                // Enter item in database
                try {
                    if (file != null)
                        DatabaseHelper.getInstance(context).insertEntry(item.cacheKey, file.getAbsolutePath(), item.title, kind);
                }
                catch (Exception e) {
                    StorageHelper.logError(e);
                    e.printStackTrace();
                }

                if (prefs.getBoolean(Strings.resolve(DownloadService.this, R.string.ZSMIYKJSUrdu), false)) {
                    int offset = kind == 0 ? 0 : 1000;
                    mNotifyManager.cancel(item.trackId + offset);
                }
                else {
                    mBuilder.setContentIntent(noopIntent);
                    mBuilder.setContentText(Strings.resolve(DownloadService.this, R.string.jMeXcrSeFXaa))
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setProgress(0,0,false)
                            .setOngoing(false);

                    Intent displayIntent = new Intent(Intent.ACTION_VIEW);
                    displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (kind == 0) {
                        displayIntent.setDataAndType(Uri.fromFile(file), Strings.resolve(context, R.string.ZFkWvzgSGEcv));
                    }
                    else if (kind == 1) {
                        displayIntent.setDataAndType(Uri.fromFile(file), Strings.resolve(context, R.string.lgTYLsSBvEDJ));
                    }
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, displayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent);
                    mBuilder.setAutoCancel(true);
                    int offset = kind == 0 ? 0 : 1000;
                    mNotifyManager.notify(item.trackId + offset, mBuilder.build());
                }
                stopSelf(startId);
            } catch (Exception e) {
                e.printStackTrace();
                if (! (e instanceof IOException) && e.getMessage() != null && (! e.getMessage().equals(Strings.resolve(context, R.string.pYtAfYogcKtv)))) {
                    StorageHelper.logError(e);
                }
                onDownloadFailed(file, intent, e, item, kind, startId, trackNumber);
            }
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private File createDestinationFile(Track item, int type) {
        File destFile = null;

        File dirname = StorageHelper.getStorageDir(this);
        if (dirname != null) {
            String dir = dirname.getAbsolutePath();
            String filename = item.title + (type == 0
                    ? Strings.resolve(this, R.string.AAYKhTWGKxIH)
                    : Strings.resolve(this, R.string.WrCkjfMqPhlo));
            filename = filename.replaceAll("[|\\?*<\":>+\\[\\]/'\\\\]", Strings.resolve(this, R.string.VOQoYhCFXLfv));
            destFile = new File(dir + Strings.resolve(this, R.string.yvfKMInrUNhQ) + filename);
            destFile.getParentFile().mkdirs();
            int i = 0;
            while (destFile.exists()) {
                i++;
                destFile = new File(dir + Strings.resolve(this, R.string.yvfKMInrUNhQ) + filename.substring(0, filename.length() - 4) + Strings.resolve(this, R.string.KWdBoqDHrniY) + i + Strings.resolve(this, R.string.BfZvTsGTZfAY));
            }
        }
        return destFile;
    }
}
