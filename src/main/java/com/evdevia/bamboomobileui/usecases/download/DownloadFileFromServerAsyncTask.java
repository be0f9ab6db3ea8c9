/*
 * Downloads one URL into a "Sabra" directory on external storage on a background thread. It saves
 * the file under the given name plus the type's suffix. Each chunk read reports progress twice:
 * through publishProgress and as a DownloadProgressEvent on the default EventBus tagged with the
 * file name. onPostExecute then passes the saved path, or null after an exception, to the listener
 * on the main thread. A cancelled task deletes its partial file, and AsyncTask then calls
 * onCancelled instead of onPostExecute, so the listener is not told.
 */
package com.evdevia.bamboomobileui.usecases.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evdevia.bamboomobileui.usecases.download.enums.FileTypesEnum;
import com.evdevia.bamboomobileui.usecases.download.events.DownloadProgressEvent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;

public class DownloadFileFromServerAsyncTask extends AsyncTask<String, String, String> {

    private static final String TAG = DownloadFileFromServerAsyncTask.class.getName();

    private String mFileName;
    private Listener mListener;
    private FileTypesEnum mFileTypesEnum;

    public interface Listener{
        void onFileDownloaded(String fileLocalPath, FileTypesEnum typesEnum);
    }

    public DownloadFileFromServerAsyncTask(String fileName ,Listener listener, FileTypesEnum fileTypesEnum){
        mFileName = fileName;
        mListener = listener;
        mFileTypesEnum = fileTypesEnum;
    }

    /**
     * Before starting background thread
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Downloading file in background thread
     */
    @Override
    protected String doInBackground(String... fileUrls) {
        int count;
        String filename = null;
        try {
            Log.i(TAG, "downloading started");
            // Only the first URL is used; any further arguments are ignored.
            URL url = new URL(fileUrls[0]);
            // This instrumented connection is used only to read the content length; the body is
            // read through a separate openStream call below.
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.connect();

            File directory = new File(Environment.getExternalStorageDirectory(), "Sabra");
            // If mkdirs fails, opening the output stream throws and the catch returns null.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Built as the directory path, "/", the file name and the enum's type string, so the
            // video and thumbnail tasks for one name write different files.
            filename = directory.getAbsolutePath() + "/" + mFileName + mFileTypesEnum.getType();

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int lengthOfFile = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);

            // Output stream
            OutputStream output = new FileOutputStream(filename);

            // Each read returns at most 1024 bytes, so progress is published for every kilobyte at
            // most.
            byte data[] = new byte[1024];

            long total = 0;

            // Cancelling breaks out of the loop; the partly written file is then deleted and
            // null is returned.
            while ((count = input.read(data)) != -1) {

                // Checked after the read, so the chunk read just before cancellation is not
                // written.
                if(isCancelled()){
                    break;
                }

                total += count;

                // total is a long, so total * 100 does not overflow for large files; for example
                // 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                int progress = (int)((total * 100)/lengthOfFile);

                // publishing the progress....
                // After this onProgressUpdate will be called
                publishProgress(String.valueOf(progress));

                // The event carries the file name so subscribers can tell concurrent downloads
                // apart.
                EventBus.getDefault().post(new DownloadProgressEvent(progress, mFileName));

                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();

            // The streams are closed first so the partial file can be deleted.
            if (isCancelled()) {
                new File(filename).delete();
                return null;
            }

            Log.i(TAG, "downloading ended");
            return filename;

        } catch (Exception e) {
            Log.i(TAG, "downloading caused exception");
            e.printStackTrace();
            return null;
        }

    }

    @Override
    protected void onPostExecute(String filePath) {
        Log.i(TAG, "onPostExecute called");

        // Runs on the main thread; filePath is null when doInBackground hit an exception.
        mListener.onFileDownloaded(filePath, mFileTypesEnum);

    }
}
