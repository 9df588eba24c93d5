/*
 * Shows one committee's details: the code passed under the "com" argument picks a child of the
 * "committees" node in Firebase Realtime Database, and a one-time read fills the title,
 * description, agenda and three officer name views. The same read stores the study guide link in a
 * field, which both tap handlers later pass to DownloadTask with a file name built from the
 * committee code. Before each download, the storage permissions are requested if write access is
 * missing, and the network is checked. open_file builds a content URI for a file in the external
 * Download folder and asks another app to view it as a PDF.
 */
package com.melvilin.mun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;

public class CommitteeFragment extends Fragment {

    private TextView committee;
    private TextView INFO;
    private TextView AGENDA;
    private TextView NAME1;
    private TextView NAME2;
    private TextView NAME3;
    private Bundle bundle;
    private FirebaseDatabase database;
    private DatabaseReference myRef;
    private View rootView;
    private ImageView icon;
    /**
     * These strings are filled only when the single read in onCreateView returns, and they are
     * null until then.
     */
    private String info;
    private String agenda;
    private String name1;
    private String name2;
    private String name3;
    /**
     * This stays null until the database read completes, so a tap on either download before then
     * passes null to DownloadTask.
     */
    private String studyGuideLink;
    /**
     * Request code that identifies this storage permission request in the host activity's result
     * callback.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are asked for together, though only the write permission is checked
     * before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Key of this committee's node under "committees", which is also the displayed title and the
     * prefix of downloaded file names.
     */
    private String committeeCode;


    public CommitteeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_committee, container, false);
        bundle = getArguments();
        // getArguments returns null when the fragment was created without setArguments, so this
        // fragment must always be built with a bundle holding "com", as Committees does.
        committeeCode = bundle.getString("com");
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("committees");
        INFO = rootView.findViewById(R.id.description);
        AGENDA = rootView.findViewById(R.id.agenda);
        NAME1 = rootView.findViewById(R.id.name1);
        NAME2 = rootView.findViewById(R.id.name2);
        NAME3 = rootView.findViewById(R.id.name3);
        committee = rootView.findViewById(R.id.committee_name);
        TextView studyGuide = rootView.findViewById(R.id.getstudyguide);
        TextView allotment = rootView.findViewById(R.id.allotment);

        allotment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getAllotment();
                } catch (Exception e) {
                }
            }
        });

        studyGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getStudyGuide();
                } catch (Exception e) {
                }
            }
        });

        // Narrows the reference to the one committee; for example "UNSC" reads committees/UNSC.
        myRef = myRef.child(committeeCode);
        // A single-value listener fires once and then detaches, so later edits on the server do
        // not update a screen that is already open.
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                {
                    // Each child is read as a String; a missing child gives null, and
                    // setText(null) shows empty text.
                    info = dataSnapshot.child("info").getValue(String.class);
                    agenda = dataSnapshot.child("agenda").getValue(String.class);
                    // Officer names sit one level deeper, under each role's "name" child.
                    name1 = dataSnapshot.child("chairperson").child("name").getValue(String.class);
                    name2 = dataSnapshot.child("vice_chairperson").child("name").getValue(String.class);
                    name3 = dataSnapshot.child("director").child("name").getValue(String.class);
                    studyGuideLink = dataSnapshot.child("study_guide").getValue(String.class);
                    // The title shows the raw code, not a name read from the database.
                    committee.setText(committeeCode);
                    INFO.setText(info);
                    AGENDA.setText(agenda);
                    NAME1.setText(name1);
                    NAME2.setText(name2);
                    NAME3.setText(name3);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // onCancelled fires when the server refuses or drops the read, and the message is
                // the same for every cause.
                Toast.makeText(getContext(), "Check connection", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }


    /**
     * Asks for both storage permissions when write access is not granted; the request is
     * asynchronous, so the caller carries on before the user answers.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Starts a download of the study guide named from the code, for example UNSCstudy.pdf, passing
     * true as DownloadTask's last argument.
     */
    public void getStudyGuide() throws Exception {
        verifyStoragePermissions(getActivity());
        if (isConnectingToInternet()) {
            new DownloadTask(getContext(), studyGuideLink, committeeCode + "study.pdf", this, true);
        }
    }


    /**
     * Same steps as getStudyGuide, but it names the file from the code plus "allotment.xlsx" and
     * passes false.
     */
    public void getAllotment() throws Exception {
        verifyStoragePermissions(getActivity());
        if (isConnectingToInternet()) {
            new DownloadTask(getContext(), studyGuideLink, committeeCode + "allotment.xlsx", this, false);
        }
    }

    public void open_file(String filename) {
        try {
            // The path is the external storage root plus "/Download", so filename must be a bare
            // name inside that folder.
            File path = new File(Environment.getExternalStorageDirectory()+ "/Download");
            File file = new File(path,filename);
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws and the catch below drops it.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.melvilin.mun.fileprovider", file);
            Log.d("URI Path", uri.getPath());
            // The MIME type is fixed to PDF for every file name given.
            String mime = "application/pdf";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime);
            // Lets the viewing app read the content URI without holding storage permissions
            // itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivity(intent);
        }catch(Exception e){
        }
    }

        /**
         * Returns true only when an active network exists and reports connected; with no network,
         * getActiveNetworkInfo returns null and this returns false.
         */
        private boolean isConnectingToInternet() {
            ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }


    }
