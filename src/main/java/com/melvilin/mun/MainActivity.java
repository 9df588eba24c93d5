/*
 * Runs the entry screen: an upward fling either starts a QR scan, when no login is stored, or
 * opens NavDraActivity. The scanned text must be JSON holding a userID, and that id selects a
 * child of "users" in Firebase Realtime Database. If that child exists, its profile fields are
 * copied into the "key" SharedPreferences, its loggedIn flag is set on the server, and the
 * activity opens NavDraActivity and finishes. The login field mirrors the stored "login" flag read
 * in onCreate, so a later launch skips scanning.
 */
package com.melvilin.mun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private GestureDetectorCompat gestureObject;
    private IntentIntegrator qrScan;
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private DatabaseReference logRef;
    public JSONObject obj;
    private String delegate;
    private String reg;
    private String council;
    private String name;
    private String rep;
    private SharedPreferences sp;
    /**
     * Read from preferences in onCreate and set true after a successful scan, this decides what an
     * upward fling does.
     */
    public boolean login = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("users");
        // The detector only sees the events that are routed to it through onTouchEvent below.
        gestureObject = new GestureDetectorCompat(this, new LearnGesture());

        // qr scanner
        qrScan = new IntentIntegrator(this);
        qrScan.setBeepEnabled(true);
        qrScan.setOrientationLocked(false);
        // The same "key" preferences file is written after a successful scan, so a login survives
        // restarts.
        sp = getSharedPreferences("key",Context.MODE_PRIVATE);
        login = sp.getBoolean("login",false);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector first; its result is ignored, and the default
        // handling's result is returned.
        gestureObject.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scanner, and
        // those are ignored.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan ended without a code, for example when the user
            // cancelled it.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result not found", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Contents that are not a JSON object, or that lack a "userID" string, throw
                    // JSONException and reach the catch below.
                    obj = new JSONObject(result.getContents());
                    String userID = obj.getString("userID");
                    // now check user data from server db and set profile info locally.
                    // and change mode to post login
                    Log.d("userID", userID);
                    // For example, {"userID":"u1"} reads users/u1.
                    myRef = database.getReference("users").child(userID);
                    myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // A userID with no node on the server counts as a bad code, and
                            // nothing is saved.
                            if (!dataSnapshot.exists()) {
                                Toast.makeText(MainActivity.this, "Wrong QR Code", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // get current user data from server using userID
                            // and store it locally

                            SharedPreferences sp = getSharedPreferences("key",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            String name;
                            String council;
                            String delegate;
                            String reg;
                            String rep;

                            // getValue(String.class) gives null for a missing child, and putString
                            // with null removes that key from the preferences.
                            name = dataSnapshot.child("name").getValue(String.class);
                            council = dataSnapshot.child("council").getValue(String.class);
                            delegate = dataSnapshot.child("delegatetype").getValue(String.class);
                            reg = dataSnapshot.child("regnum").getValue(String.class);
                            rep = dataSnapshot.child("representation").getValue(String.class);

                            login = true;
                            // Written through the same reference as the read, so it lands at the
                            // user's loggedIn child.
                            myRef.child("loggedIn").setValue("yes");
                            editor.putBoolean("login",true);
                            editor.putString("userID",userID);
                            editor.putString("council",council);
                            editor.putString("name",name);
                            editor.putString("delegatetype",delegate);
                            editor.putString("regnum",reg);
                            editor.putString("representation",rep);
                            // apply writes to disk in the background, so the activity can move on
                            // at once.
                            editor.apply();
                            startActivity(new Intent(MainActivity.this,NavDraActivity.class));
                            // finish only marks the activity to close, so the rest of this method
                            // still runs.
                            MainActivity.this.finish();

                            try {
                                // This pass reads the same fields with getValue().toString(), so
                                // any missing child throws NullPointerException before any of the
                                // five writes or the commit.
                                name = dataSnapshot.child("name").getValue().toString();
                                council = dataSnapshot.child("council").getValue().toString();
                                delegate = dataSnapshot.child("delegatetype").getValue().toString();
                                reg = dataSnapshot.child("regnum").getValue().toString();
                                rep = dataSnapshot.child("representation").getValue().toString();
                                editor.putString("name",name);
                                editor.putString("council",council);
                                editor.putString("delegatetype",delegate);
                                editor.putString("regnum",reg);
                                editor.putString("representation",rep);
                                // commit writes synchronously, after the earlier apply.
                                editor.commit();
                            } catch (NullPointerException npe) {
                                Toast.makeText(MainActivity.this, "npe at profile data.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Failed to read value
                            Log.w("Failed to read value.", error.toException());
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Wrong QR Code", Toast.LENGTH_SHORT).show();
                }
            }}}


    private class LearnGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // upward fling
            if (event2.getY() < event1.getY()) {
                Log.d(TAG, "onFling: fling up success");
                if(login==false) {
                    // The scanner runs as a separate activity, and its result comes back through
                    // onActivityResult.
                    qrScan.initiateScan();
                }else{
                    // When already logged in, this opens the main screen, and unlike after a scan,
                    // this activity stays open.
                    startActivity(new Intent(MainActivity.this,NavDraActivity.class));
                }
            }
            // Returning true reports the fling as handled in every direction.
            return true;


        }

        private LearnGesture() {
            Log.d(TAG, "LearnGesture: starts");
        }
    }


 }
