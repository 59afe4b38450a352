package com.selravan.game.sdk.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MenuItem;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.core.SelravanSdkCore;
import com.selravan.game.sdk.util.SelravanDefine;

/*
 * <pre>
 * Use {@link SelravanAuthActivity} to authenticate to Portal App.
 * This is used for the login flow; without an auto login response it navigates to the web login.
 * </pre>
 */

public abstract class SelravanAuthActivity extends Activity {

    /**
     * Request code for the web login. onActivityResult only handles results with this code and
     * passes every other code to super.
     */
    private final int mLoginTrigger = 30000;

    private ProgressDialog mProgress;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When Home is pressed, finish this Activity
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item counts as handled, Home or not, so menu events never reach super.
        return true;
    }

    /**
     * Login Screen was callback event
     *
     * @param requestCode {@link #mLoginTrigger} used for authentication result
     * @param resultCode  2 cases here:
     *                    {@link Activity#RESULT_OK} getSessionId SUCCESS and {@link Activity#RESULT_CANCELED} if getSessionId failed.
     * @param data        may carry the login error message
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //hide loading if present
        if (mProgress != null) {
            mProgress.dismiss();
        }
        //check if right login completed
        if (requestCode == mLoginTrigger) {
            if (resultCode == RESULT_OK) {
                // SUCCESS...
                UserInfo userInfo = new UserInfo(this.getApplicationContext());
                // The session id is read back from preferences, where SelravanLoginActivity stored
                // it before returning RESULT_OK.
                onSelravanAuthSuccess(userInfo.getSessionId());
            } else {
                // Auth fail case process
                String errorMsg = null;
                if (data != null) {
                    errorMsg = data.getStringExtra(SelravanDefine.EXTRA_KEY_ERROR_MSG);
                    // A user cancel from the back key or the cancelled spinner only closes this
                    // screen, and onSelravanAuthFailed is not called.
                    if (SelravanDefine.CANCELLED_LOGIN.equals(errorMsg)) {
                        finish();
                        return;
                    }
                }
                // errorMsg stays null when no data came back or the login screen gave no message.
                onSelravanAuthFailed(errorMsg);
            }
            //if not right login return to parent call
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With a stored auto login response the session is saved and reported at once. Otherwise the
     * web login starts, and its outcome arrives in onActivityResult.
     */
    public void performLogin() {
        UserInfo userInfo = new UserInfo(this.getApplicationContext());
        LoginResponse autoLoginResponse = SelravanSdkCore.getAutoLoginResponse();

        //if no response from AutoLogin - position to web login
        if (autoLoginResponse == null ) {

            mProgress = new ProgressDialog(this);
            mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgress.setMessage(getString(R.string.msg_auth_process));
            mProgress.setCancelable(false);
            mProgress.show();
            performWebLogin();
            mProgress.dismiss();
            //if successfully received autologin token - position for completion
        } else {

            //save autologin(session) info into persistence
            userInfo.saveAutoLoginInfo(autoLoginResponse);
            

            // The settings get the session id as read back from storage after saving, not the
            // value taken straight from the response.
            SelravanSdkCore.getSettings().setSessionId(userInfo.getSessionId());
            onSelravanAutoAuthSuccess(userInfo.getSessionId());
        }
    }

    /**
     * Starting the login screen that opens the web login
     */
    private void performWebLogin() {
        Intent loginIntent = new Intent();

        // explicit intent for call Login Screen
        loginIntent.setClassName(getPackageName(),
                "com.selravan.game.sdk.auth.activity.SelravanLoginActivity");
        // confirm this is right web login request
        loginIntent.setAction(Intent.ACTION_SEND);
        // case Login Screen was finished, call onActivityResult below.
        loginIntent.putExtra(SelravanDefine.EXTRA_KEY_LOGIN_REFERER_USER_RESULT, true);
        // use R-18 menu domain
        loginIntent.putExtra(SelravanDefine.EXTRA_KEY_LOGIN_R18, true);

        // The login screen finishes at once without setting a result when this app id is empty, so
        // the result comes back as RESULT_CANCELED with no data.
        loginIntent.putExtra(SelravanDefine.EXTRA_KEY_APP_ID, SelravanSdk.getSettings().getAppId());
        // have to send this information for generating login url.
        loginIntent.putExtra(SelravanDefine.EXTRA_KEY_ENVIRONMENT, SelravanSdk.getSettings().getEnvironment());
        loginIntent.putExtra(SelravanDefine.EXTRA_KEY_CONSUMER_KEY, SelravanSdkCore.getConsumer().getConsumerKey());
        // The login screen keys decryption of its result with the first 16 characters of this
        // secret.
        loginIntent.putExtra(SelravanDefine.EXTRA_KEY_CONSUMER_SECRET, SelravanSdkCore.getConsumer().getConsumerSecret());
        // general Login Screen for user login, when login finished, call onActivityResult().
        startActivityForResult(loginIntent, mLoginTrigger);
    }

    public abstract void onSelravanAuthFailed(String errorMessage);

    public abstract void onSelravanAuthSuccess(String sessionId);

    /**
     * The game has to log via an alternate way
     */
    public abstract void onSelravanAutoAuthFailed(String errorMessage);

    /**
     * AutoAuth to portal app without login flow
     */
    public abstract void onSelravanAutoAuthSuccess(String sessionId);
}
