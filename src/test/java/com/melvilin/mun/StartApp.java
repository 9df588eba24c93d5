/*
 * Runs the app under Robolectric as a command-line entry point and supplies the helpers every test
 * here uses to drive it. launch and open bring activities to the resumed state; fling and
 * answerScan stand in for the user's swipe and for the barcode scanner; texts flattens what is
 * visible so it can be asserted on. Every helper that changes state calls idle last, so posted
 * work and database callbacks have run before it returns.
 */
package com.melvilin.mun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: Robolectric is its host here. Launches the manifest's launcher activity, prints the
 * texts on screen and writes target/screen.png. With -Dqr=TEXT it also plays the camera's part of the
 * QR scan: it flings up, answers the scanner with TEXT and shows the activity that is started then.
 *   mvn -B test -Dtest=StartApp -Dfirebase.data=stubs/firebase-data.json -Dqr='{"userID":"u1"}'
 * Its helpers are the tests' way in, too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        // Without -Dqr the run stops at the launcher screen.
        String qr = System.getProperty("qr");
        if (qr != null) {
            fling(shown);
            answerScan(shown, qr);
            Intent next = shadowOf(shown).getNextStartedActivity();
            // Only an activity started by the scan is opened; if none was started, the welcome
            // screen is printed along with its toast.
            if (next != null) shown = open(next);
        }
        View screen = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " " + texts(screen));
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        // setup() has already laid out the decor view, so its size sets the bitmap's. NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ has to exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and shows the activity that intent names, and lets the main Looper run. */
    static Activity open(Intent intent) {
        try {
            // The intent carries only a class name, so the class is loaded by name; an intent with
            // no component would throw here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so it is on
            // screen before idle runs.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A missing class is turned into a test failure, so callers need not handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs every task posted to the main Looper that is due now; delayed tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An upward swipe across the middle of the screen. */
    static void fling(Activity activity) {
        // All three events share the down time t and move 200 px up at x 150 over 40 ms: y goes
        // 400, 300, 200 at t, t+20 and t+40.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 200, 0));
        idle();
    }

    /** Plays the scanner: answers the scan that activity started with text as what it read (null: nothing). */
    static ShadowActivity.IntentForResult answerScan(Activity activity, String text) {
        ShadowActivity shadow = shadowOf(activity);
        // fling must already have started the scan; otherwise scan is null and reading scan.intent
        // below throws.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        // startActivityForResult is also recorded as a plain started activity; taking it off here
        // keeps it from being mistaken for the next activity the app starts.
        shadow.getNextStartedActivity(); // the same scan intent
        // The read text goes in the SCAN_RESULT extra of an OK result; putting null there is how a
        // scan that read nothing is played.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        idle();
        return scan;
    }

    /** The texts of the visible TextViews under view, in screen order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Invisible or gone views, and everything under them, contribute nothing.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews are skipped, so blank fields drop out instead of leaving empty strings
        // in the list.
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, which is what screen order means
            // for these assertions.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
