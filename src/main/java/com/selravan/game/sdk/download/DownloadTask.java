/*
 * Runs one download as an AsyncTask. onPreExecute shows a horizontal progress dialog with a cancel
 * button and stores it in SelravanSplashActivity's static field. doInBackground fetches the
 * request url with the SDK's shared http client and writes the body to a file in the app's files
 * directory, named by the request. onProgressUpdate moves the dialog in percent. At the end the
 * dialog is dismissed, and the request's listener hears the outcome before the task listener does.
 * getErrorStatus explains a false result and stays null after a success.
 */
package com.selravan.game.sdk.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the request's url into the app's files, showing its progress, and reports the outcome
 * to the request's listener.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * STORAGE covers too little room or a write error. CONNECT covers a non-2xx status, a missing
     * body or an IOException while connecting. SYSTEM covers a runtime exception while connecting.
     * EMPTY_FILE covers a declared length of zero or no bytes read.
     */
    public enum ErrorStatus {
        STORAGE, CONNECT, SYSTEM, EMPTY_FILE
    }

    public interface DownloadTaskListener {

        void onPreExecute(DownloadTask task);

        void onCancelled(DownloadTask task);

        void onPostExecute(DownloadTask task, Boolean result);
    }

    private final Activity mActivity;
    private final DownloadRequest mRequest;
    private final DownloadTaskListener mListener;
    private ErrorStatus mErrorStatus;

    public DownloadTask(Activity activity, DownloadRequest request, DownloadTaskListener listener) {
        mActivity = activity;
        mRequest = request;
        mListener = listener;
    }

    public ErrorStatus getErrorStatus() {
        return mErrorStatus;
    }

    @Override
    protected void onPreExecute() {
        ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(mActivity.getString(R.string.download_progress));
        dialog.setMax(100);
        // Back and outside taps cannot dismiss the dialog, so only its cancel button ends the
        // download early.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mActivity.getString(R.string.download_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // cancel(true) also interrupts the background thread. The copy loop checks
                        // isCancelled before each write, and onCancelled then runs instead of
                        // onPostExecute.
                        cancel(true);
                    }
                });
        dialog.show();
        // onProgressUpdate and dismissProgress reach the dialog through this static field. Each
        // new task replaces the dialog stored there.
        SelravanSplashActivity.sApkUpdateDownloadProgressDialog = dialog;
        mListener.onPreExecute(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File dir = mActivity.getFilesDir();
        HttpEntity entity;
        try {
            HttpResponse response = SelravanSdk.getDefaultHttpClient().execute(new HttpGet(mRequest.getUrl()));
            entity = response.getEntity();
            // Integer division keeps only the status class, so 200 through 299 pass, while 304 or
            // 404 give CONNECT.
            if (response.getStatusLine().getStatusCode() / 100 != 2 || entity == null) {
                return fail(ErrorStatus.CONNECT);
            }
        } catch (IOException e) {
            Log.d("download connect failed: " + e.getMessage());
            return fail(ErrorStatus.CONNECT);
        } catch (RuntimeException e) {
            Log.d("download failed: " + e.getMessage());
            return fail(ErrorStatus.SYSTEM);
        }

        long length = entity.getContentLength();
        // Only a declared zero is rejected here. An unknown length of -1 goes on to the storage
        // check and the copy.
        if (length == 0) {
            return fail(ErrorStatus.EMPTY_FILE);
        }
        // Space is checked against the declared length before any byte is written.
        if (!SelravanUtil.isEnoughFreeStorageAvailable(dir.getPath(), length)) {
            return fail(ErrorStatus.STORAGE);
        }

        File file = new File(dir, mRequest.getFileName());
        long total = 0;
        // try-with-resources closes both streams on every exit, including the early return on
        // cancel. The partly written file is left in place.
        try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (isCancelled()) {
                    // After a cancel, the false returned here reaches onCancelled, not
                    // onPostExecute.
                    return false;
                }
                out.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    // Percent is computed from the bytes so far: 4096 of 16384 gives 25.
                    // Multiplying before dividing keeps integer precision, and long arithmetic
                    // avoids overflow on large files. The step is skipped when the length is
                    // unknown.
                    publishProgress((int) (total * 100 / length));
                }
            }
        } catch (IOException e) {
            Log.d("download write failed: " + e.getMessage());
            return fail(ErrorStatus.STORAGE);
        }
        // This catches a body that declared an unknown length but had no bytes.
        if (total == 0) {
            return fail(ErrorStatus.EMPTY_FILE);
        }
        // The path is recorded only on success, so onSuccess listeners can read it from the
        // request.
        mRequest.setFilePath(file.getAbsolutePath());
        return true;
    }

    private boolean fail(ErrorStatus status) {
        mErrorStatus = status;
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (SelravanSplashActivity.sApkUpdateDownloadProgressDialog != null) {
            SelravanSplashActivity.sApkUpdateDownloadProgressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dismissProgress();
        // result is unboxed here. doInBackground returns only true or false.
        if (result) {
            mRequest.getListener().onSuccess(mRequest);
        } else {
            mRequest.getListener().onFailed(mRequest);
        }
        mListener.onPostExecute(this, result);
    }

    @Override
    protected void onCancelled() {
        dismissProgress();
        mRequest.getListener().onCancel(mRequest);
        mListener.onCancelled(this);
    }

    private void dismissProgress() {
        if (SelravanSplashActivity.sApkUpdateDownloadProgressDialog != null) {
            SelravanSplashActivity.sApkUpdateDownloadProgressDialog.dismiss();
        }
    }
}
