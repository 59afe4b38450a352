package com.selravan.game.sdk.auth.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selravan.game.R;
import com.selravan.game.sdk.auth.entity.LoginResponse;
import com.selravan.game.sdk.auth.entity.UserInfo;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.util.EncryptorUtil;
import com.selravan.game.sdk.util.SelravanDefine;
import com.selravan.game.sdk.util.SelravanUtil;

/**
 *
 * This is an Internal Activity class that opens the login page in an external
 * application and receives the encrypted login result.
 */
public class SelravanLoginActivity extends Activity {

	private boolean isR18;
	/**
	 * Every setResult is gated on this flag. Without it the caller always gets the default
	 * RESULT_CANCELED with no data.
	 */
	private boolean isUseOnResult;
	private String mEnvironment;
	private String mAppId;
	private String mConsumerSecret;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		isR18 = intent.getBooleanExtra(SelravanDefine.EXTRA_KEY_LOGIN_R18, false);
		isUseOnResult = intent.getBooleanExtra(SelravanDefine.EXTRA_KEY_LOGIN_REFERER_USER_RESULT, false);
		mEnvironment = intent.getStringExtra(SelravanDefine.EXTRA_KEY_ENVIRONMENT);
		mAppId = intent.getStringExtra(SelravanDefine.EXTRA_KEY_APP_ID);
		mConsumerSecret = intent.getStringExtra(SelravanDefine.EXTRA_KEY_CONSUMER_SECRET);

		// Validate selravan app id
		if (SelravanUtil.isEmpty(mAppId)) {
			finish();
			return;
		} else {
			goToLoginMemberScreen();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back button case
		if (keyCode == KeyEvent.KEYCODE_BACK && isUseOnResult) {
			// The result is set before super handles back, because super finishes the activity and
			// a result set after finish is not delivered.
			Intent data = new Intent();
			data.putExtra(SelravanDefine.EXTRA_KEY_ERROR_MSG,
					SelravanDefine.CANCELLED_LOGIN);
			setResult(RESULT_CANCELED, data);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The login result arrives as a new intent to this running activity. setIntent keeps
		// getIntent() in step with it.
		setIntent(intent);

		// encrypted login result from Portal App's Auth screen
		String result = intent.getStringExtra(SelravanDefine.EXTRA_KEY_LOGIN_RESULT);

		// The key is the first 16 characters of the consumer secret, so the secret must be at
		// least 16 characters long.
		String key = mConsumerSecret.substring(0, 16);
		String decryptedResult = EncryptorUtil.decrypt(result, key);

		Gson gson = new Gson();
		// Gson fills only code, result, error_no and error_message. The session fields stay null
		// until parseResult runs.
		LoginResponse entity = gson.fromJson(decryptedResult, LoginResponse.class);

		// A failed login hands the portal's message, when it gives one, back as the cancelled result.
		if (!entity.isSuccess()) {
			if (isUseOnResult) {
				String message = entity.getErrorMessage();
				// Null data makes the caller's errorMsg null, so it reports a failure with no
				// message instead of treating it as a cancel.
				setResult(RESULT_CANCELED, message == null ? null
						: new Intent().putExtra(SelravanDefine.EXTRA_KEY_ERROR_MSG, message));
			}
			dismissLoading();
			finish();
			return;
		}

		// Values are stored before RESULT_OK so the caller can read the session id from
		// preferences in onActivityResult.
		doAuthInit(entity);

		// case Login Screen was finished, call onActivityResult() below.
		if (isUseOnResult) {
			setResult(RESULT_OK);
		}
		// AUTH SUCCESS, DISPLAY MESSAGE
		Toast.makeText(getApplicationContext(), getString(R.string.msg_login_success),
				Toast.LENGTH_LONG).show();

		dismissLoading();
		finish();
	}

	/**
	 * user sessionId, userId save.
	 */
	private void doAuthInit(LoginResponse response) {
		response.parseResult();
		UserInfo userInfo = new UserInfo(getApplicationContext());
		userInfo.saveUserInfo(response);
	}

	/**
	 * forward url to external application(eg Chrome Web browser).
	 */
	private void forwardUrl(String url) {
		// parse url
		Uri uri = Uri.parse(url);

		// Open url to external application
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Method to position Login Screen
	 */
	private void goToLoginMemberScreen() {
		showLoginLoading();

		// Package com.example.game with appId 123 gives
		// "?prompt=consent&scheme=com.example.game&appId=123".
		String params = "?prompt=consent&scheme=" + getPackageName()
				+ "&appId=" + mAppId;

		// The query is appended after formatting, so a percent sign in it is never read as a
		// format code.
		String url = String.format(Constants.Urls.LOGIN_MEMBER,
				SelravanUtil.getMenuDomain(mEnvironment, isR18)) + params;
		forwardUrl(url);
	}

	/**
	 * Show login process, if login screen load big page. take much time, it
	 * will display progress view.
	 */
	protected void showLoginLoading() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.msg_login_loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Only the back key cancels the dialog, because touches outside it are ignored.
		mProgressDialog.setCancelable(true);
		// The spinner covers this screen, so back on it cancels the login as back here does.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				if (isUseOnResult) {
					setResult(RESULT_CANCELED, new Intent().putExtra(SelravanDefine.EXTRA_KEY_ERROR_MSG, SelravanDefine.CANCELLED_LOGIN));
				}
				finish();
			}
		});
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
				getString(R.string.msg_login_retry),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each retry builds a new dialog and replaces mProgressDialog, so
						// dismissLoading only reaches the latest one.
						goToLoginMemberScreen();
					}
				});
		mProgressDialog.show();
	}

	/**
	 * Dismiss progress view
	 */
	protected void dismissLoading() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}
}
