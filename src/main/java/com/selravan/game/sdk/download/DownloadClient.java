/*
 * Runs an APK update download as one DownloadTask, held by a lazily created process-wide instance.
 * startDownload builds the task with a listener that turns a failed result into an error dialog on
 * the given activity, chosen by the task's error status. The listener then drops the reference
 * once that task finishes. cancel and clearTask act on whichever task is current. If building or
 * starting the task throws, the request's listener gets onFailed and the activity is finished.
 */
package com.selravan.game.sdk.download;

import android.app.Activity;

import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

public final class DownloadClient {

    private static DownloadClient sInstance;

    /**
     * Refers only to the most recently started task; null before any start, after clearTask, or
     * after that task completes.
     */
    private DownloadTask mTask;

    private DownloadClient() {

    }

    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    public static DownloadClient getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadClient();
        }
        return sInstance;
    }

    /**
     * Replaces mTask without cancelling any earlier task; an older task keeps running, and its
     * completion no longer clears mTask because the identity check below fails for it.
     */
    public void startDownload(final Activity activity, DownloadRequest request) {
        // Start downloading here
        try {
            mTask = new DownloadTask(activity, request, new DownloadTask.DownloadTaskListener() {
                @Override
                public void onPreExecute(DownloadTask task) {

                }

                @Override
                public void onCancelled(DownloadTask task) {
                    // Routed to cancel(), which acts on whatever task mTask holds at that moment;
                    // this may be a newer task than the one reporting.
                    cancel();
                }

                @Override
                public void onPostExecute(DownloadTask task, Boolean result) {
                    // A false result selects a dialog by the task's error status; on success
                    // nothing is shown and only the reference clearing below runs.
                    if (!result) {
                        switch (task.getErrorStatus())
                        {
                            case STORAGE:
                                Log.d("### DownloadTask Storage Error");
                                SelravanUtil.showErrorDialog(activity, "Storage error",
                                                "An error occurred while reading or " +
                                                "writing to the external storage. " +
                                                "Please make sure you have an " +
                                                "SD card inserted and there is " +
                                                "enough free space on it. " +
                                                "If the problem persists, you could also " +
                                                "download the new APK manually from the Selravan site.",
                                        false);
                                break;
                            case CONNECT:
                                Log.d("### DownloadTask Connect Error");
                                SelravanUtil.showErrorDialog(activity, "Connection error",
                                        "An error occurred while connecting to the " +
                                                "APK download site. " +
                                                "If the problem persists, you could also " +
                                                "download the new APK manually from the Selravan site.",
                                        false);
                                break;
                            case SYSTEM:
                                Log.d("### DownloadTask System Error");
                                SelravanUtil.showErrorDialog(activity, "System error",
                                        "An system error occurred while trying to download " +
                                                "the updated APK. " +
                                                "If the problem persists, you could also " +
                                                "download the new APK manually from the Selravan site.",
                                        false);
                                break;
                            case EMPTY_FILE:
                                Log.d("### DownloadTask Empty File Error");
                                SelravanUtil.showErrorDialog(activity, "Server error",
                                        "The updated APK seems to be empty. " +
                                                "If the problem persists, you could also " +
                                                "download the new APK " +
                                                "manually from the Selravan site.",
                                        false);
                                break;
                            // Any other error status gets a generic message here.
                            default:
                                Log.d("### DownloadTask Unexpected Error");
                                SelravanUtil.showErrorDialog(activity, "Unexpected error",
                                        "An unexpected error occurred while trying " +
                                                "to download the updated APK. " +
                                                "If the problem persists, you could also " +
                                                "download the new APK manually from the Selravan site.",
                                        false);
                                break;
                        }
                    }
                    // The reference to this task is cleared after it completes so that cancel() becomes
                    // a no-op and a finished task is not kept alive; a newer task stays referenced.
                    if (mTask == task) {
                        mTask = null;
                    }
                }
            });
            mTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // The request's listener must be set before startDownload, or this failure path itself
            // throws a NullPointerException; the listener is told before the activity is closed.
            request.getListener().onFailed(request);
            activity.finish();
        }
    }

    /**
     * Asks the current task to cancel with interruption but keeps the reference, unlike clearTask.
     */
    public void cancel() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    /**
     * Cancels the current task and always drops the reference, so a following cancel() does
     * nothing.
     */
    public void clearTask() {
        if(mTask != null) {
            mTask.cancel(true);
        }
        mTask = null;
    }
}
