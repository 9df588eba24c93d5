/*
 * Tests the welcome screen's QR login. A fling up starts the scanner, and the userID in the
 * scanned JSON is looked up in the database. A known user's fields are copied into the key
 * preferences, users/<id>/loggedIn becomes yes, and the drawer opens while the welcome activity
 * finishes. A null result, a non-JSON text or an unknown ID each leave a toast and no login. prefs
 * and read are shared with NavDraActivityTest.
 */
package com.melvilin.mun;

import static com.melvilin.mun.StartApp.answerScan;
import static com.melvilin.mun.StartApp.fling;
import static com.melvilin.mun.StartApp.idle;
import static com.melvilin.mun.StartApp.launch;
import static com.melvilin.mun.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Uses the preferences file and mode the app keeps its login state in, so tests can read and
     * seed exactly what the app sees.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("key", Context.MODE_PRIVATE);
    }

    /** The value stored at path, as the app's listeners are handed it. */
    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its result back through a final
        // local.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read is thrown, so it fails the test instead of passing as null.
                throw error.toException();
            }
        });
        // Draining the main Looper delivers the single-value callback before value[0] is returned;
        // a missing node gives null.
        idle();
        return value[0];
    }

    @Test
    public void scanOfAUserLogsInAndOpensTheDrawer() {
        Activity main = launch();
        // Before any scan, only the prompt is visible.
        assertEquals(Arrays.asList("Swipe up to scan your QR code"), texts(main.getWindow().getDecorView()));

        fling(main);
        ShadowActivity.IntentForResult scan = answerScan(main, "{\"userID\":\"u1\"}");

        // The request code and the CaptureActivity target show that the scan was started through
        // IntentIntegrator.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        SharedPreferences sp = prefs();
        assertTrue(sp.getBoolean("login", false));
        assertEquals(Arrays.asList("u1", "Ada", "UNSC", "Delegate", "R1", "Chile"), Arrays.asList(sp.getString("userID", null),
                sp.getString("name", null), sp.getString("council", null), sp.getString("delegatetype", null),
                sp.getString("regnum", null), sp.getString("representation", null)));
        assertEquals("yes", read("users/u1/loggedIn"));
        assertEquals(NavDraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void emptyOrNonJsonScanSaysWhyAndStaysLoggedOut() {
        Activity main = launch();
        fling(main);
        // A null SCAN_RESULT counts as nothing read and gets a different toast from text that is
        // not JSON.
        answerScan(main, null);
        assertEquals("Result not found", ShadowToast.getTextOfLatestToast());

        fling(main);
        answerScan(main, "not json");
        assertEquals("Wrong QR Code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Neither failure sets the login flag, which is still absent and so reads as the default
        // false.
        assertTrue(!prefs().getBoolean("login", false));
    }

    @Test
    public void anUnknownUserIsRefusedAndTheNextScanStillLogsIn() {
        Activity main = launch();
        fling(main);
        // nobody has no users entry, and read returning null shows that the refused login wrote
        // nothing there.
        answerScan(main, "{\"userID\":\"nobody\"}");
        assertEquals("Wrong QR Code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(read("users/nobody"));

        fling(main);
        // Extra keys in the JSON are ignored; only userID decides who logs in.
        answerScan(main, "{\"desk\":\"B:7\",\"userID\":\"u1\"}");
        assertEquals("u1", prefs().getString("userID", null));
        assertEquals("yes", read("users/u1/loggedIn"));
    }

    @Test
    public void flingWhenLoggedInOpensTheDrawerWithoutScanning() {
        // commit writes synchronously, so the flag is stored before launch starts the activity.
        prefs().edit().putBoolean("login", true).commit();
        Activity main = launch();
        fling(main);

        // the first activity started is the drawer, not the scanner
        assertEquals(NavDraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
