package com.welvomex.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's parts that need no server: the saved library, backups, strings and the small helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        Stub.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void databaseKeepsEntriesNewestFirst() {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.insertEntry("k1", "/music/a.mp3", "A - One", 0);
        db.insertEntry("k2", "/music/b.mp3", "B - Two", 0);
        db.insertEntry("k1", "/music/a.mp4", "A - One", 1);

        assertTrue(db.hasEntry("k1", 0));
        assertFalse(db.hasEntry("k2", 1));
        assertEquals("/music/a.mp4", db.findValue("k1", 1));
        assertNull(db.findValue("k3", 0));
        ArrayList<FileEntry> audio = db.listEntries(0);
        assertEquals(2, audio.size());
        assertEquals("B - Two", audio.get(0).name);
        assertEquals("/music/b.mp3", audio.get(0).path);
        assertEquals("k2", audio.get(0).key);

        assertTrue(db.removeEntry("k1", 0));
        assertFalse(db.hasEntry("k1", 0));
        assertTrue(db.hasEntry("k1", 1));
    }

    @Test
    public void backupRestoresPreferencesAndEntriesWhoseFilesExist() throws Exception {
        File dir = StorageHelper.getStorageDir(context);
        File song = new File(dir, "A - One.mp3");
        File clip = new File(dir, "B - Two.mp4");
        assertTrue(song.createNewFile() && clip.createNewFile());
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.insertEntry("k1", song.getPath(), "A - One", 0);
        db.insertEntry("k2", clip.getPath(), "B - Two", 1);
        db.insertEntry("k3", new File(dir, "gone.mp3").getPath(), "Gone", 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("write_tags", false).commit();

        final boolean[] done = new boolean[3];
        BackupExporter.ExportListener exported = new BackupExporter.ExportListener() {
            public void onExportStart() {}
            public void onExportDone() { done[0] = true; }
            public void onExportFailed() { done[2] = true; }
        };
        new BackupExporter(new ContextWrapper(context) {
            public File getExternalFilesDir(String type) { return null; }
        }, exported).exportBackup();
        Stub.waitFor(() -> done[2]);
        new BackupExporter(context, exported).exportBackup();
        Stub.waitFor(() -> done[0]);

        context.deleteDatabase("min.db");
        Stub.reset();
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();

        new PreferencesImporter(context, new PreferencesImporter.ImportListener() {
            public void onImportStart() {}
            public void onImportFinish() { done[1] = true; }
        }).importSettings();
        Stub.waitFor(() -> done[1]);

        db = DatabaseHelper.getInstance(context);
        assertEquals(song.getPath(), db.findValue("k1", 0));
        assertEquals("A - One", db.listEntries(0).get(0).name);
        assertEquals(clip.getPath(), db.findValue("k2", 1));
        assertFalse(db.hasEntry("k3", 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("write_tags", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("imported", false));
    }

    @Test
    public void stringsFallBackToPlainTextAndCacheIt() {
        final Resources resources = context.getResources();
        final int[] reads = {0};
        Context counting = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        reads[0]++;
                        return super.getString(id);
                    }
                };
            }
        };
        assertEquals("Search tracks", Strings.resolve(counting, R.string.search_hint));
        int first = reads[0];
        assertEquals("Search tracks", Strings.resolve(counting, R.string.search_hint));
        assertEquals(first, reads[0]);
    }

    @Test
    public void urlEncoderKeepsUnreservedMarks() {
        assertEquals("a%20b!'()~%26", UrlEncoder.encodeUrl("a b!'()~&", context));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCornersKeepSizeAndClearCorners() {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap rounded = new RoundedCornersTransformation(10, 0).transform(source);
        assertEquals(40, rounded.getWidth());
        assertEquals(30, rounded.getHeight());
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.RED, rounded.getPixel(20, 15));
    }

    @Test
    public void missingFilesMeanNotRootedAndNoTypeface() {
        assertFalse(RootDetector.isRooted(context));
        assertNull(TypefaceCache.loadTypeface(context, "fonts/missing.ttf"));
    }
}
