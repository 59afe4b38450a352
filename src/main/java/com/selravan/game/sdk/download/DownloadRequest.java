/*
 * Carries the URL, file path and listener for one download, which is passed to
 * DownloadClient.startDownload; its failure path calls the listener's onFailed.
 */
package com.selravan.game.sdk.download;

public class DownloadRequest {

    private String mUrl;
    private String mFilePath;
    private String mFileName;
    private DownloadRequestListener mListener;

    public interface DownloadRequestListener {

        void onSuccess(DownloadRequest request);

        void onCancel(DownloadRequest request);

        void onFailed(DownloadRequest request);
    }

    public DownloadRequest() {

    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Setting the URL also fixes the file name to tmp.apk whatever the URL is, so every request
     * uses the same name; before setUrl, getFileName returns null.
     */
    public void setUrl(String url) {
        this.mUrl = url;
        this.mFileName = "tmp.apk";
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public DownloadRequestListener getListener() {
        return mListener;
    }

    public void setListener(DownloadRequestListener listener) {
        this.mListener = listener;
    }
}
