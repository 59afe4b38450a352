/*
 * Result screen started by ApiTask: it shows the passed text and a close button that finishes it.
 * Only when a NextPayment extra is present does it show a next button, labelled with that
 * payment's title, which opens that payment on click. The auth callbacks required by its base
 * activity are left empty.
 */
package com.selranex.wasteland.selravan;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.selravan.game.sdk.auth.SelravanAuthActivity;
import com.selranex.wasteland.R;

/**
 * Shows the text passed in INTENT_TEXT and, when an INTENT_NEXT_PAYMENT extra is present, a button
 * that opens the next payment.
 */
public class OutputActivity extends SelravanAuthActivity {

	private static final String INTENT_EXTRAS_ERROR = "Something went wrong while getting the extras";
	public static final  String INTENT_TEXT         = "TEXT";
	public static final  String INTENT_NEXT_PAYMENT = "TEST";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_output);
		Bundle intentExtras = getIntent().getExtras();
		TextView mainText = findViewById(R.id.main_text);
		// With no extras at all a fixed error text is shown instead; a Bundle that lacks only the
		// TEXT key leaves the view empty.
		if (intentExtras == null) {
			mainText.setText(INTENT_EXTRAS_ERROR);
		} else {
			mainText.setText(intentExtras.getString(INTENT_TEXT));
		}
		View closeView = findViewById(R.id.btn_close);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The payment is read only when extras exist; without it the next button is set to GONE so
		// it takes no space.
		NextPayment nextPayment = intentExtras == null ? null : (NextPayment)intentExtras.get(INTENT_NEXT_PAYMENT);
		TextView nextView = findViewById(R.id.btn_next);
		if(nextPayment!=null){
			nextView.setText(nextPayment.getTitle());
			nextView.setOnClickListener(nextPayment);
		} else {
			nextView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onSelravanAutoAuthSuccess(String s) {

	}

	@Override
	public void onSelravanAutoAuthFailed(String s) {

	}

	@Override
	public void onSelravanAuthSuccess(String s) {

	}

	@Override
	public void onSelravanAuthFailed(String s) {

	}
}
