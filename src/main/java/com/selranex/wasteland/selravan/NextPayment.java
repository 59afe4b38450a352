/*
 * Click handler that opens the transaction dialog of the payment given to setPayment, using the
 * clicked view's context; being Serializable lets it travel in an Intent extra with its button
 * title.
 */
package com.selranex.wasteland.selravan;

import android.content.Context;
import android.view.View;

import com.selravan.game.sdk.osapi.model.SelravanPayment;

import java.io.Serializable;

public class NextPayment implements View.OnClickListener, Serializable {

	private static final long serialVersionUID = 1054136796755219331L;

	private SelravanPayment mPayment;
	private String mTitle;

	@Override
	public void onClick(View v) {
		next(v.getContext());
	}

	public void setTitle(String title){
		mTitle = title;
	}

	public String getTitle(){
		return mTitle;
	}

	public void setPayment(SelravanPayment payment) {
		mPayment = payment;
	}

	private void next(Context context) {
		// A RuntimeException from the dialog, including one from a payment never set, is printed
		// so the click does not crash.
		try {
			mPayment.openTransactionDialog(context);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

}
