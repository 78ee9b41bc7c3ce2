package com.welvomex.min;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.squareup.picasso.Downloader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's tasks against stubs/StubServer: search, download links, config, update, report, and the network helpers. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest implements SearchTask.SearchListener, ResultCallback, ConfigFetchTask.ConfigListener,
        FileDownloader.DownloadListener, RequestTask.ResultCallback {
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    final List<Integer> progress = new ArrayList<>();
    ArrayList<Track> tracks;
    String token;
    Context context;

    @Rule
    public final Stub stub = new Stub();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    public void onStart(String query, boolean fresh) {}
    public void onResults(ArrayList<Track> tracks, String token, boolean fresh, int pageCount) { this.tracks = tracks; this.token = token; events.add("results"); }
    public void onError(int error) { events.add("search error " + error); }
    public void onStart(Track track, boolean enabled, int version) {}
    public void onResult(Track track, boolean enabled, String url, int version, int timeout) { events.add("link " + url); }
    public void onError(Track track, boolean enabled, int timeout, String errorCode, int version) { events.add("link error " + errorCode); }
    public void onRedirect(String newPackage, boolean openPlayStore, boolean whitelist, String scheme) { events.add("redirect " + newPackage + " " + scheme); }
    public void onUpdate(int versionCode, String title, String message, String url) { events.add("update " + versionCode + " " + title + " " + url); }
    public void onComplete() { events.add("complete"); }
    public void onDownloadStart() {}
    public void onProgress(int percent) { progress.add(percent); }
    public void onDownloaded(File file) { events.add("downloaded " + file.length()); }
    public void onDownloadError() { events.add("download error"); }
    public void onSuccess() { events.add("reported"); }
    public void onFailure() { events.add("report failed"); }

    String next() throws Exception {
        Stub.waitFor(() -> !events.isEmpty());
        return events.remove(0);
    }

    ArrayList<Track> search(String query, String token) throws Exception {
        new SearchTask(query, token, token == null, context, this).execute();
        assertEquals("results", next());
        return tracks;
    }

    @Test
    public void searchListsTracksPagesChartAndPlaylists() throws Exception {
        Track found = search("stone", null).get(0);
        assertEquals(1, tracks.size());
        assertEquals("The Pebbles - Stone Road", found.title);
        assertEquals("http://localhost:8089/watch?v=" + found.cacheKey, found.link);
        assertEquals("http://localhost:8089/thumb/" + found.cacheKey + ".png", found.thumbnailUrl);
        DatabaseHelper.getInstance(context).insertEntry(found.cacheKey, "/music/x.mp3", found.title, 0);
        assertTrue(search("STONE road", null).get(0).savedAudio);

        assertEquals(4, search("", null).size());
        assertEquals(found.cacheKey, tracks.get(3).cacheKey);
        assertEquals(2, search("#rock", null).size());
        assertEquals(found.cacheKey, tracks.get(1).cacheKey);

        for (int i = 0; i < 11; i++)
            Files.copy(new File(Stub.media, "rock/The Pebbles - Stone Road.mp3").toPath(), new File(Stub.media, "Band - Extra " + i + ".mp3").toPath());
        assertEquals(10, search("extra", null).size());
        assertEquals("10", token);
        assertEquals(1, search("extra", token).size());
        assertEquals(null, token);

        Stub.stop();
        new SearchTask("stone", null, true, context, this).execute();
        assertEquals("search error 1", next());
    }

    @Test
    public void checkTasksAnswerALinkOrErrorCodeTwo() throws Exception {
        Track track = search("night walk", null).get(0);
        new EdgeCheckTask(track, context, true, this).execute();
        assertEquals("link http://localhost:8089/media/" + track.cacheKey, next());

        Track unknown = new Track(context, "rock", "A - B", "", "http://localhost:8089/watch?v=nope", "nope", false, false);
        new EdgeCheckTask(unknown, context, true, this).execute();
        assertEquals("link error 2", next());
        new RetryRequest(track, context, true, this).execute();
        assertEquals("link error 2", next());
        Stub.stop();
        new EdgeCheckTask(track, context, true, this).execute();
        assertEquals("link error 2", next());
    }

    void config(String json) throws Exception {
        Files.write(new File(Stub.media, "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        new ConfigFetchTask(context, this).execute();
    }

    @Test
    public void configAppliesDelaysRedirectsAndUpdates() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        config("{\"delays\":[5,6,7]}");
        assertEquals("complete", next());
        assertArrayEquals(new int[] {5, 6, 7}, BaseCheckTask.delays);
        assertTrue(prefs.getLong("config_fetched_at", 0) > 0);

        config("{\"package\":\"Com.Other.App\",\"scheme\":\"http://localhost:8089/moved\"}");
        assertEquals("redirect com.other.app http://localhost:8089/moved", next());
        assertEquals("com.other.app", prefs.getString("new_package", null));

        config("{\"update\":{\"id\":2,\"title\":\"New\",\"message\":\"Get it\",\"url\":\"http://localhost:8089/update.apk\"}}");
        assertEquals("update 2 New http://localhost:8089/update.apk", next());
        assertEquals("complete", next());

        config("not json");
        assertEquals("complete", next());
        Stub.stop();
        new ConfigFetchTask(context, this).execute();
        assertEquals("complete", next());
    }

    @Test
    public void updateDownloadsWithProgressOrFails() throws Exception {
        new FileDownloader(context, "http://localhost:8089/update.apk", this).execute();
        assertEquals("download error", next());

        Files.write(new File(Stub.media, "update.apk").toPath(), new byte[50000]);
        new FileDownloader(new ContextWrapper(context) {
            public File getExternalFilesDir(String type) { return null; }
        }, "http://localhost:8089/update.apk", this).execute();
        assertEquals("download error", next());
        new FileDownloader(context, "http://localhost:8089/update.apk", this).execute();
        assertEquals("downloaded 50000", next());
        assertTrue(progress.size() > 2);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++)
            assertTrue(progress.get(i) > progress.get(i - 1));
    }

    @Test
    public void reportSucceedsOrFails() throws Exception {
        new RequestTask(context, this, "http://localhost:8089/watch?v=abc").execute();
        assertEquals("reported", next());
        assertEquals("http://localhost:8089/watch?v=abc\n", new String(Files.readAllBytes(new File(Stub.media, "reports.txt").toPath())));
        new RequestTask(context, this, "").execute();
        assertEquals("report failed", next());
    }

    @Test
    public void networkHelperSendsHeadersAndFormsAndGivesUpAfterRetries() throws Exception {
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        HttpServer echo = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        echo.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("User-Agent") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        echo.start();
        String base = "http://localhost:" + echo.getAddress().getPort();
        try {
            assertEquals("ok", NetworkHelper.fetchUrl(base + "/page", context));
            assertEquals("GET Mozilla/5.0 (Linux; Android 8.0) ", seen.remove(0));
            Map<String, String> form = new HashMap<>();
            form.put("url", "a b");
            assertEquals("ok", NetworkHelper.post(base + "/form", form));
            assertTrue(seen.remove(0).matches("POST okhttp/\\S+ url=a%20b"));
            try {
                NetworkHelper.fetchUrl(base + "/fail");
                fail();
            } catch (NetworkHelper.NetworkException expected) {
                assertEquals(6, seen.size());
            }
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void okHttpDownloaderServesFromCacheAndRefusesErrors() throws Exception {
        Track track = search("loud", null).get(0);
        OkHttpDownloader downloader = new OkHttpDownloader(context, 1024 * 1024);
        try {
            downloader.load(Uri.parse("http://localhost:8089/thumb/none"), 0);
            fail();
        } catch (Downloader.ResponseException expected) {
        }
        Downloader.Response first = downloader.load(Uri.parse(track.thumbnailUrl), 0);
        first.getInputStream().readAllBytes();
        first.getInputStream().close();
        Stub.stop();
        Field cached = Downloader.Response.class.getDeclaredField("cached");
        cached.setAccessible(true);
        assertFalse(cached.getBoolean(first));
        int offline = 1 << 2; // NetworkPolicy.OFFLINE
        assertTrue(cached.getBoolean(downloader.load(Uri.parse(track.thumbnailUrl), offline)));
        downloader.shutdown();
    }
}
