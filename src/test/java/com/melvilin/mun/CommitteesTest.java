/*
 * Drives the Committees screen through a real NavDraActivity under Robolectric, with a local
 * HttpServer serving the study guide. Each test writes the guide URL into
 * committees/UNSC/study_guide, opens UNSC and then checks one thing: the texts shown, the files
 * DownloadTask leaves in Download, the ACTION_VIEW intent that follows, or the toast shown on
 * failure. AsyncTask work runs inline on the test thread, so a single idle() finishes both the
 * download and its onPostExecute.
 */
package com.melvilin.mun;

import static com.melvilin.mun.NavDraActivityTest.screen;
import static com.melvilin.mun.NavDraActivityTest.select;
import static com.melvilin.mun.StartApp.idle;
import static com.melvilin.mun.StartApp.open;
import static com.melvilin.mun.StartApp.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommitteesTest {
    /**
     * Sent as the file body. Its length is also the Content-Length header and the SIZE the content
     * provider has to report.
     */
    private static final byte[] GUIDE = "%PDF-1.4 study guide".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private AppCompatActivity drawer;

    @Before
    public void serveTheGuide() throws Exception {
        // Port 0 lets the system pick a free port, which openUnsc reads back through
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/guide.pdf", exchange -> {
            // Any path other than /guide.pdf gets the server's default 404, which
            // aFailedDownloadSavesNothing relies on.
            exchange.sendResponseHeaders(200, GUIDE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(GUIDE);
            }
        });
        server.start();
        // The permission is granted before the activity is opened, so the app finds storage access
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // downloads run on the test's thread; their result still comes back through the main Looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor override is in place first, so any task started from here on also runs
        // inline.
        drawer = (AppCompatActivity) open(new Intent(RuntimeEnvironment.getApplication(), NavDraActivity.class));
    }

    @After
    public void stopServing() {
        // stop(0) closes at once; every download has already finished inline by this point.
        server.stop(0);
    }

    /**
     * The URL is written before UNSC is tapped, so the committee screen finds this server's link;
     * idle lets the database callbacks and the fragment change complete.
     */
    private void openUnsc(String guidePath) {
        FirebaseDatabase.getInstance().getReference("committees/UNSC/study_guide")
                .setValue("http://127.0.0.1:" + server.getAddress().getPort() + guidePath);
        select(drawer, R.id.nav_committees);
        drawer.findViewById(R.id.unsc).performClick();
        idle();
    }

    /**
     * This is the same path that DownloadTask.doInBackground builds, so the test checks exactly
     * the file the app wrote.
     */
    private static File download(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/Download", name);
    }

    @Test
    public void aCommitteeShowsItsDetails() {
        openUnsc("/guide.pdf");
        // texts walks the screen depth-first, so this list also fixes the order of the fields on
        // screen.
        assertEquals(Arrays.asList("UNSC", "Keeps peace", "Drones", "Chair", "Vice", "Director", "Study Guide", "Allotment"),
                texts(screen(drawer).getView()));
    }

    @Test
    public void studyGuideIsSavedAndOpenedAllotmentIsOnlySaved() throws Exception {
        openUnsc("/guide.pdf");
        drawer.findViewById(R.id.getstudyguide).performClick();
        idle();

        // The saved name is the council followed by study.pdf, so for UNSC it is UNSCstudy.pdf.
        assertArrayEquals(GUIDE, Files.readAllBytes(download("UNSCstudy.pdf").toPath()));
        Intent view = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // a viewer finds the file through the app's content provider
        assertEquals("content", view.getData().getScheme());
        try (Cursor file = drawer.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("UNSCstudy.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(GUIDE.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        // The allotment is saved to disk, but no activity is started afterwards, so the next
        // started activity stays null.
        drawer.findViewById(R.id.allotment).performClick();
        idle();
        assertArrayEquals(GUIDE, Files.readAllBytes(download("UNSCallotment.xlsx").toPath()));
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }

    @Test
    public void twoQuickTapsOpenTheLastCommittee() {
        select(drawer, R.id.nav_committees);
        drawer.findViewById(R.id.unhrc).performClick();
        drawer.findViewById(R.id.unsc).performClick();
        idle();
        assertEquals("UNSC", texts(screen(drawer).getView()).get(0));
    }

    @Test
    public void aFailedDownloadSavesNothing() {
        // /missing.pdf has no context on the server, so DownloadTask receives a 404 and reports
        // failure.
        openUnsc("/missing.pdf");
        drawer.findViewById(R.id.getstudyguide).performClick();
        idle();

        // The rename never ran and the part file was deleted, so nothing exists under the target
        // name.
        assertFalse(download("UNSCstudy.pdf").exists());
        assertNull(shadowOf(drawer).getNextStartedActivity());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }
}
