/*
 * Runs the splash screen: it checks the network, then on a background thread initializes the API
 * endpoints and calls auto-login if needed, and on success either shows a maintenance dialog or
 * starts login through the auth base class. Manual and automatic auth results both go to
 * onAuthSuccess or onAuthFailed. These report to the shared splash event object and then show the
 * update dialog or call complete. complete launches the class named in the SDK settings when
 * asked, and in both cases finishes this activity. The static progress dialog and the endpoint
 * flag are state that the lifecycle methods, the handlers and the job all read.
 */
package com.selravan.game.sdk.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanAuthActivity;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanCoreSetting;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.download.DownloadClient;
import com.selravan.game.sdk.download.DownloadRequest;
import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventSplash;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.HashMap;

/**
 * スプラッシュ画面のライフサイクル.
 */
public class SelravanSplashActivity extends SelravanAuthActivity {

    /** APKアップデートダウンロード用ProgressDialog */
    public static ProgressDialog sApkUpdateDownloadProgressDialog = null;

    /**
     * Set by the background job once endpoint initialization returns. The job reads it to skip a
     * second run, and onAuthSuccess reads it to decide whether to set up user info.
     */
    private boolean isInitializedEndpoints = false;

    /**
     * Assigned only when the network check passes and stays null otherwise, which is why onDestroy
     * tests it before use.
     */
    private SelravanEventBase mSplash = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a connection no layout is loaded and nothing is initialized; the network dialog
        // only lets the user close the app.
        if (SelravanUtil.checkNetworkConnect(getApplicationContext())) {
            setContentView(R.layout.activity_logo);
            mSplash = SelravanEventSplash.getInstance();
            // 各種初期化 & 同期処理
            new SdkInitializeJob().start(null, new JobCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    // This callback runs on the job's worker thread, so both branches move to the
                    // UI thread: showMaintenanceDialog posts its own Runnable, and performLogin is
                    // wrapped here.
                    if (SelravanSdkCore.getSettings().isMaintenance()) {
                        showMaintenanceDialog();
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                performLogin();
                            }
                        });
                    }
                }

                @Override
                public void onError(Exception e) {
                    // エンドポイントの初期化で失敗
                    mSplash.onError(new RuntimeException(getString(R.string.error_msg_endpoint_initialize) + e.getMessage(), e));
                    // Passing false finishes the splash without starting the main activity.
                    complete(false);
                }
            });
            // The job runs on its own thread, so its callbacks may fire before or after this
            // notification.
            mSplash.onCreate();
            // ユーザエージェントを加える
            String userAgent = System.getProperty("http.agent");
            // String.valueOf keeps the suffix check from throwing on a null property. The suffix
            // test stops the custom agent being appended again when the splash is recreated in the
            // same process: an agent of "X" becomes "X " plus the custom agent once, and a later
            // onCreate sees the suffix and leaves it alone.
            if (!String.valueOf(userAgent).endsWith(" " + SelravanCoreSetting.CUSTOM_USER_AGENT)) {
                System.setProperty("http.agent", userAgent + " " + SelravanCoreSetting.CUSTOM_USER_AGENT);
            }
        } else {
            showNetworkDialog();
        }
    }

    /**
     * Example: after a login with no update dialog, complete(true) loads the class named in the
     * settings, starts it and finishes the splash, while complete(false) only finishes.
     */
    public void complete(boolean hasNextActivity) {
        if (hasNextActivity) {
            String mainClassPath = SelravanSdk.getSettings().getMainClassName();
            Class<?> clazz = null;
            try {
                clazz = Class.forName(mainClassPath);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(SelravanSplashActivity.this, clazz);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // The dialog is held in a static field and outlives this instance, so it is dismissed on
        // both pause and destroy rather than left attached to a window that is going away.
        if (null != sApkUpdateDownloadProgressDialog) {
            sApkUpdateDownloadProgressDialog.dismiss();
        }
        if (null != mSplash) {
            mSplash.onDestroy();
        }
        // ダウンロードタスクの後始末(アプリ終了)
        DownloadClient.getInstance().clearTask();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (null != sApkUpdateDownloadProgressDialog) {
            sApkUpdateDownloadProgressDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Manual and automatic auth share the same handlers, so what follows does not depend on which
     * path logged in.
     */
    @Override
    public void onSelravanAuthSuccess(String sessionId) {
        onAuthSuccess(sessionId);
    }

    @Override
    public void onSelravanAuthFailed(String msg) {
        onAuthFailed(msg);
    }

    @Override
    public void onSelravanAutoAuthSuccess(String sessionId) {
        onAuthSuccess(sessionId);
    }

    @Override
    public void onSelravanAutoAuthFailed(String msg) {
        onAuthFailed(msg);
    }

    /**
     * ログイン(認証)成功
     * @param sessionId セッションID
     */
    public void onAuthSuccess(String sessionId) {
        setResult(RESULT_OK);
        Log.d("SessionId ID: " + sessionId);
        // The session ID is stored in the core settings before user info is built and before the
        // main activity can start.
        SelravanSdkCore.getSettings().setSessionId(sessionId);
        // User setup and the completion event happen only when endpoint initialization has
        // finished; either way the flow goes on to the update check.
        if (isInitializedEndpoints) {
            // ユーザ情報の初期化
            SelravanSdkCore.initializeUser(new UserInfo(getApplicationContext()));
            mSplash.onComplete(new HashMap<String, Object>());
        }
        // This path ends either in the update dialog, whose buttons call complete, or in an
        // immediate launch of the main activity.
        if (SelravanUtil.isShowUpdateDialog(getApplicationContext())) {
            showUpdateDialog();
        } else {
            complete(true);
        }
    }

    /**
     * ログイン(認証)失敗
     */
    public void onAuthFailed(String message) {
        setResult(RESULT_CANCELED);
        // The server message is formatted into the localized auth-failed text for the splash
        // event, and the splash then closes without starting the main activity.
        mSplash.onError(new Exception(String.format(getString(R.string.error_msg_auth_failed), message)));
        complete(false);
    }

    /**
     * メンテナンスダイアログの表示
     */
    private void showMaintenanceDialog() {
        // Posted to the UI thread because the caller is the initialization worker thread.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelravanSplashActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.maintenance_title));
                String message = SelravanSdkCore.getMaintenanceConfig().getMessage();
                // An empty server message falls back to the bundled maintenance text.
                if (!message.isEmpty()) {
                    alertDialog.setMessage(message);
                } else {
                    alertDialog.setMessage(getResources().getString(R.string.maintenance_message));
                }
                // With cancel disabled, OK is the only way out, and it only finishes the activity,
                // so the main activity is never started during maintenance.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * ネットワーク接続エラーダイアログの表示 ＆ 強制終了
     */
    private void showNetworkDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.server_network_dialog_title));
        alertDialog.setMessage(getResources().getString(R.string.server_network_dialog_message));
        alertDialog.setPositiveButton("OK (Close App)", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The task moves to the background and then the process is killed, so the whole
                // app closes rather than only this screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
    }

    /**
     * アップデートダイアログの表示.
     */
    private void showUpdateDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SelravanSplashActivity.this);
                final LayoutInflater inflater = (LayoutInflater) SelravanSplashActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    // アップデートダイアログのレイアウトを読み込む
                    final View layout = inflater.inflate(R.layout.update_dialog_layout, findViewById(R.id.update_dialog_root));
                    // The default button lets the user carry on. On a forced update its text
                    // changes and the checkbox is not made visible. On an optional update the box
                    // is shown, ticked when the "show next time" flag is off.
                    int buttonMessage = R.string.update_later;
                    if (SelravanSdkCore.getVersionConfig().isForceUpdate()){
                        buttonMessage = R.string.update_finish;
                    }else{
                        layout.findViewById(R.id.update_dialog_checkbox).setVisibility(View.VISIBLE);
                        ((CheckBox) layout.findViewById(R.id.update_dialog_checkbox)).setChecked(!SelravanUtil.isShowNextUpdateDialog(getApplicationContext()));
                    }
                    ((TextView)layout.findViewById(R.id.update_dialog_description)).setText(SelravanSdkCore.getVersionConfig().getDescription());
                    dialog.setView(layout);
                    dialog.setTitle(R.string.update_title);
                    dialog.setNegativeButton(buttonMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A ticked box saves false for "show next time". complete then
                            // launches the main activity only when the update is optional, so
                            // pressing this button on a forced update closes the splash.
                            boolean isCheck = ((CheckBox)layout.findViewById(R.id.update_dialog_checkbox)).isChecked();
                            SelravanUtil.setShowNextUpdateDialog(getApplicationContext(), !isCheck);
                            complete(!SelravanSdkCore.getVersionConfig().isForceUpdate());
                        }
                    });
                    dialog.setPositiveButton(R.string.update_run, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, final int i) {
                            DownloadRequest request = new DownloadRequest();
                            // The package is fetched from the version config's update URL, and the
                            // listener below decides the next step.
                            request.setUrl(SelravanSdkCore.getVersionConfig().getUpdateUrl());
                            request.setListener(new DownloadRequest.DownloadRequestListener() {
                                @Override
                                public void onSuccess(DownloadRequest downloadRequest) {
                                    Log.d("#### DownloadRequest Success");
                                    // The installer is started for the downloaded file, and the
                                    // splash finishes without launching the main activity.
                                    startActivity(SelravanUtil.getInstallIntent(getApplicationContext(), downloadRequest.getFilePath()));
                                    complete(false);
                                }

                                @Override
                                public void onCancel(DownloadRequest downloadRequest) {
                                    Log.d("#### DownloadRequest cancel");
                                    // 次回表示
                                    SelravanUtil.setShowNextUpdateDialog(getApplicationContext(), true);
                                    complete(!SelravanSdkCore.getVersionConfig().isForceUpdate());
                                }

                                @Override
                                public void onFailed(DownloadRequest downloadRequest) {
                                    Log.d("#### DownloadRequest failed");
                                }
                            });
                            DownloadClient.getInstance().startDownload(SelravanSplashActivity.this, request);
                        }
                    });
                    // Not cancelable, so only the two buttons move the flow on.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    throw new RuntimeException("Unable to find the Layout for the APK Update message!");
                }
            }
        });
    }

    /**
     * コンフィグの同期と各APIのエンドポイントの初期化.
     */
    private class SdkInitializeJob implements Job<Object, Boolean> {

        @Override
        public void start(Object targetId, final JobCallback<Boolean> callback) {
            // When the endpoints are already set up, start returns at once and calls neither
            // callback method.
            if (isInitializedEndpoints) {
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    try {
                        Context context = getApplicationContext();
                        //各種APIのエンドポイントを初期化
                        SelravanSdkCore.initializeEndpoints(context);
                        // The flag is set before auto-login, so if auto-login throws, the
                        // endpoints stay marked ready even though onError runs.
                        isInitializedEndpoints = true;
                        // already loginの場合、APIの応答結果を元にログイン処理
                        SelravanSdkCore.callAutoLoginApiIfNeeded(context);
                        if (callback != null) {
                            callback.onSuccess(false);
                        }
                    } catch (Exception e) {
                        // An exception from either initialization step is passed to onError, which
                        // reports it and closes the splash.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * A task that starts from a target value and reports one outcome through a JobCallback.
     */
    private interface Job<T, TResult> {
        void start(T targetId, JobCallback<TResult> callback);
    }

    /**
     * SdkInitializeJob invokes these methods on its worker thread, so any view work in an
     * implementation has to move to the UI thread.
     */
    private interface JobCallback<T> {
        void onSuccess(T response);

        void onError(Exception e);
    }
}
