/*
 * Fetches a URL into a named file in the app-specific external Downloads directory on a background
 * thread, with the given progress dialog shown from onPreExecute until onPostExecute.
 * doInBackground returns the saved path, or null after first storing a DownloadTaskException in
 * the exception field, and onPostExecute hands one or the other to the listener on the main
 * thread. execute takes the URL first and the file name second.
 */
package dk.velberel.bnet.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import dk.velberel.bnet.api.VolleyFeedHandles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (execute(url, fileName)) into the app's Downloads folder while the progress
 * dialog shows, then tells the listener the saved file's path.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private final ProgressDialog progressDialog;
    private final onDownloadDoneListener listener;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private DownloadTaskException exception;

    public DownloadTask(Context context, ProgressDialog progressDialog, onDownloadDoneListener listener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... urlAndFileName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlAndFileName[0]).openConnection();
            // Each entry from VolleyFeedHandles.headers() becomes a request property; this has to
            // happen before getResponseCode sends the request, because setting properties on a
            // connected HttpURLConnection throws.
            VolleyFeedHandles.headers().forEach(connection::setRequestProperty);
            // Only 200 counts as success, so a 204 or 404 both end here with the server's code and
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                exception = new DownloadTaskException(connection.getResponseCode(), connection.getResponseMessage());
                return null;
            }
            // The file name is resolved inside the Downloads directory, and FileOutputStream
            // replaces any file already there under that name.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), urlAndFileName[1]);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until the stream ends or cancel has been called on the
                // task.
                for (int read; (read = in.read(buffer)) != -1 && !isCancelled(); ) {
                    out.write(buffer, 0, read);
                }
            }
            return file.getPath();
        } catch (IOException e) {
            // A malformed URL or a failed read or write gets status 0 and the exception's text as
            // its message.
            exception = new DownloadTaskException(0, e.toString());
            return null;
        } finally {
            // connection is still null when new URL throws, so disconnect runs only once a
            // connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // The dialog closes before either callback, so a callback can show its own UI.
        progressDialog.dismiss();
        if (path != null) {
            listener.onDownloadDone(path);
        } else {
            listener.onError(exception);
        }
    }

    public interface onDownloadDoneListener {
        void onDownloadDone(String path);

        void onError(DownloadTaskException e);
    }
}
