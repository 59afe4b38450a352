/*
 * Base for background API calls that yield a SelravanResponse: a subclass performs the call and
 * records lines with log(), then onPostExecute prefixes a status line, joins the lines into one
 * text and opens OutputActivity with it. Subclasses offer a follow-up payment by setting
 * mNextPayment and overriding hasNext() and getNextTitle().
 */
package com.selranex.wasteland.selravan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selranex.wasteland.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ApiTask extends AsyncTask<Void, Void, SelravanResponse> {


	@SuppressLint("StaticFieldLeak")
	private Context            mContext;
	protected NextPayment      mNextPayment;
	private List<String> logList = new ArrayList<>();

	public ApiTask(Context context) {
		mContext = context;
	}

	public boolean hasNext(){
		return false;
	}

	@Override
	protected void onPostExecute(SelravanResponse selravanResponse) {
		super.onPostExecute(selravanResponse);
		if (selravanResponse != null) {
			// Index 0 puts the response code ahead of every logged line, and index 1 places an
			// error message right after it, so a failed call reads code, error, then the logged
			// lines.
			logList.add(0, mContext.getString(R.string.result_response_code) + selravanResponse.getResponseCode() + "\n");
			if (!selravanResponse.isSuccess()) {
				logList.add(1, mContext.getString(R.string.result_error_msg) + selravanResponse.getErrorMessage() + "\n");
			}
		} else {
			logList.add(0, mContext.getString(R.string.result_network_error));
		}
		StringBuilder sb = new StringBuilder();
		for (String item : logList) {
			sb.append(item).append(" ").append("\n");
		}
		logList.clear();
		Intent intent = new Intent(mContext, OutputActivity.class);
		intent.putExtra(OutputActivity.INTENT_TEXT, sb.toString());
		// The next button is sent only if a payment is set and a subclass overrides hasNext() to
		// return true.
		if(mNextPayment!=null) {
			if (hasNext()){
				mNextPayment.setTitle(getNextTitle());
				intent.putExtra(OutputActivity.INTENT_NEXT_PAYMENT, mNextPayment);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	protected String getNextTitle(){
		return null;
	}

	protected Context getContext(){
		return mContext;
	}

	protected void log(String str){
		logList.add(str);
	}
}
