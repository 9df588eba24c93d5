/*
 * Fetches a URL on a background thread into Download/fileName on external storage. It writes to a
 * .part file first and renames that into place only after the whole body has arrived. The result
 * reaches the main thread in onPostExecute, which shows a toast on failure or, when open is true,
 * passes the name to the fragment's open_file. The constructor calls execute(), so building a task
 * starts the download, and an AsyncTask instance cannot be run a second time.
 */
package com.melvilin.mun;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a committee's file into the external storage's Download folder, the one that
 * CommitteeFragment.open_file reads from, and has the fragment open it when asked to. The
 * constructor starts the download.
 */
public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "DownloadTask";
    private final Context context;
    private final String link;
    private final String fileName;
    /**
     * Only used after a successful download, and only when open is true.
     */
    private final CommitteeFragment fragment;
    private final boolean open;

    public DownloadTask(Context context, String link, String fileName, CommitteeFragment fragment, boolean open) {
        this.context = context;
        this.link = link;
        this.fileName = fileName;
        this.fragment = fragment;
        this.open = open;
        // This is the last statement, so every field is assigned before the background work can
        // read it.
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(Environment.getExternalStorageDirectory() + "/Download", fileName);
        // Written beside the target and renamed once complete, so a failure leaves no file behind.
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(link).openConnection();
            // Any status other than 200 counts as failure, so a 404 or a redirect ends in the
            // catch with no file written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The result of mkdirs is ignored; if the folder still cannot be made, the
            // FileOutputStream below throws an IOException.
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // renameTo signals failure only by returning false; turning that into an IOException
            // sends it through the same cleanup and toast path.
            if (!part.renameTo(file)) throw new IOException("cannot write " + file);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Download of " + link + " failed", e);
            // Removes any partial data. A failure before the stream opened finds no part file, and
            // delete then just returns false.
            part.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // saved is the value doInBackground returned; this runs on the main thread, so the toast
        // and open_file are both called there.
        if (!saved) {
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        } else if (open) {
            fragment.open_file(fileName);
        }
    }
}
