package com.welvomex.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DownloadService as MainActivity starts it, against stubs/StubServer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());
    final List<Bundle> bundles = Collections.synchronizedList(new ArrayList<Bundle>());
    Context context;
    DownloadService service;
    Intent cancel;

    final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int code, Bundle data) {
            codes.add(code);
            bundles.add(data);
            if (cancel != null && code == 8344)
                service.onStartCommand(cancel, 0, 2);
        }
    };

    @Rule
    public final Stub stub = new Stub();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    Track track(String words) throws Exception {
        JSONObject item = new JSONObject(NetworkHelper.fetchUrl("http://localhost:8089/search?type=video&key=min&q=" + Uri.encode(words)))
                .getJSONArray("items").getJSONObject(0);
        String key = item.getJSONObject("id").getString("videoId");
        Track track = new Track(context, "", item.getJSONObject("snippet").getString("title"),
                "http://localhost:8089/thumb/" + key + ".png", "http://localhost:8089/watch?v=" + key, key, false, false);
        track.downloadUrl = "http://localhost:8089/media/" + key;
        return track;
    }

    File download(Track track) throws Exception {
        codes.clear();
        bundles.clear();
        Intent intent = new Intent(context, DownloadService.class).putExtra("track", track).putExtra("type", 0)
                .putExtra("track_number", 0).putExtra("receiver", receiver);
        service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        Stub.waitFor(() -> shadowOf(service).isStoppedBySelf() || shadowOf(service.getApplication()).peekNextStartedService() != null);
        Bundle last = bundles.get(bundles.size() - 1);
        return (File) last.getSerializable("file");
    }

    @Test
    public void savesUniquelyNamedMp3WithProgressAndEntry() throws Exception {
        Track track = track("stone");
        File file = download(track);
        assertEquals(8366, (int) codes.get(0));
        int last = 0;
        for (int i = 1; i < codes.size(); i++) {
            assertEquals(8344, (int) codes.get(i));
            assertTrue(bundles.get(i).getInt("progress") >= last);
            last = bundles.get(i).getInt("progress");
        }
        assertEquals(100, last);
        assertEquals(new File(StorageHelper.getStorageDir(context), "The Pebbles - Stone Road.mp3"), file);
        assertEquals(file.getAbsolutePath(), DatabaseHelper.getInstance(context).findValue(track.cacheKey, 0));

        assertEquals("The Pebbles - Stone Road (1).mp3", download(track).getName());
    }

    @Test
    public void preferencesDecideTagsAndCover() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("write_tags", false).putBoolean("save_cover", true).commit();
        ID3v2 tag = new Mp3File(download(track("night walk"))).getId3v2Tag();
        assertTrue(tag.getTitle() == null || tag.getTitle().isEmpty());
        assertTrue(tag.getArtist() == null || tag.getArtist().isEmpty());
        assertNotNull(tag.getAlbumImage());
        assertEquals("image/png", tag.getAlbumImageMimeType());
    }

    @Test
    public void failedDownloadsRetryUntilTriesAreSpent() throws Exception {
        Files.write(new File(Stub.media, "Tiny - Small.mp3").toPath(), new byte[500]);
        Track tiny = track("tiny");
        download(tiny);
        assertEquals(8322, (int) codes.get(codes.size() - 1));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        Track gone = track("stone");
        gone.downloadUrl = "http://localhost:8089/media/gone";
        gone.retries = 9;
        download(gone);
        assertEquals(8333, (int) codes.get(codes.size() - 1));
        assertEquals(-1, gone.audioState);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Download failed", shadowOf(shadowOf(notifications).getNotification(gone.trackId)).getContentText());
        assertFalse(new File(StorageHelper.getStorageDir(context), "The Pebbles - Stone Road.mp3").exists());
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesThePart() throws Exception {
        Track track = track("summer");
        cancel = new Intent(context, DownloadService.class).putExtra("cancel", track.cacheKey).putExtra("type", 0)
                .putExtra("id", track.trackId).putExtra("receiver", receiver);
        download(track);
        assertEquals(8377, (int) codes.get(codes.size() - 1));
        File part = new File(StorageHelper.getStorageDir(context), "Nova Bright - Summer Lights.mp3");
        Stub.waitFor(() -> !part.exists());
        assertFalse(DatabaseHelper.getInstance(context).hasEntry(track.cacheKey, 0));
    }
}
