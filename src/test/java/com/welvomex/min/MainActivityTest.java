package com.welvomex.min;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: chart, search, tap, download as MP3 against stubs/StubServer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Stub stub = new Stub();

    @Test
    public void searchesAndDownloadsATrackAsMp3() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout main = activity.findViewById(R.id.main);
        final RecyclerView list = (RecyclerView) main.getChildAt(1);

        Stub.waitFor(() -> list.getAdapter().getItemCount() == 4);

        EditText search = activity.findViewById(R.id.search);
        search.setText("stone");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stub.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        ImageView thumb = list.getChildAt(0).findViewById(R.id.thumb);
        Stub.waitFor(() -> thumb.getDrawable() != null);
        list.getChildAt(0).performClick();
        AlertDialog actions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(actions).clickOnItem(0);

        Application app = RuntimeEnvironment.getApplication();
        Stub.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        Stub.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        File file = new File(StorageHelper.getStorageDir(app), "The Pebbles - Stone Road.mp3");
        assertTrue(file.exists());
        ID3v2 tag = new Mp3File(file).getId3v2Tag();
        assertEquals("Stone Road", tag.getTitle());
        assertEquals("The Pebbles", tag.getArtist());
        Stub.waitFor(() -> "Saved".equals(((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString()));
    }
}
