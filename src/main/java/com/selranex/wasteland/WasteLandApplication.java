/*
 * Sets up the whole application. onCreate picks the production or sandbox Selravan configuration
 * from the manifest's "selravan.sdk.mode" meta-data, initializes the SDK and registers this object
 * for splash and payment events. Memory callbacks ask native code to purge cached data once the
 * native library is ready. A splash error opens OutputActivity with the error text, and payment
 * events show short toasts, with completion also logging every argument.
 */
package com.selranex.wasteland;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.event.SelravanEventPayment;
import com.selravan.game.sdk.event.SelravanEventSplash;
import com.selranex.wasteland.selravan.OutputActivity;
import com.selranex.zombie.GameContext;
import com.selranex.zombie.Native;

import java.util.Map;

public class WasteLandApplication extends Application implements SelravanEventSplash.SplashEventListener, SelravanEventPayment.PaymentEventListener {
	private static final String TAG = WasteLandApplication.class.getName();

    /**
     * Created along with the Application on the main thread, so runnables posted here run on the
     * main looper.
     */
    private Handler handler = new Handler();

	@Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "onLowMemory");
        try {
            // Native is called only after the library reports ready, because calling a native
            // method before its library loads throws UnsatisfiedLinkError.
            if (GameContext.isNativeLibraryReady()) {
                Native.nativePurgeCachedData();
            } else {
                Log.d(TAG, "native library is not ready, onLowMemory ignored");
            }
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "Multidex is not ready, onLowMemory ignored");
        }
    }

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onTrimMemory(int level) {
	    super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory");
        try {
            // Purges at every trim level; the level value is not checked.
            if (GameContext.isNativeLibraryReady()) {
                Native.nativePurgeCachedData();
            } else {
                Log.d(TAG, "native library is not ready, onTrimMemory ignored");
            }
        } catch (NoClassDefFoundError e) {
            Log.d(TAG, "Multidex is not ready, onLowMemory ignored");
        }

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		
		try {
			//Initialize Selravan SDK
			ApplicationInfo ai = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
		    // Throws NullPointerException if the manifest has no meta-data or no "selravan.sdk.mode"
		    // value; only a NameNotFoundException is caught here.
		    String selravanSdkMode = ai.metaData.getString("selravan.sdk.mode");
		    Log.i(TAG, "Init Selravan SDK, selravan.sdk.mode is " + selravanSdkMode);
			// Any mode other than exactly "release" selects the sandbox configuration; "Release"
			// and "debug" both go to sandbox.
			if (selravanSdkMode.equals("release")) {
				SelravanSdk.initialize(this, R.xml.selravan_game_configuration);
			} else {
				SelravanSdk.initialize(this, R.xml.selravan_game_configuration_sandbox);
			}
			// The listeners are added only after initialize returns. If the package lookup throws,
			// neither listener is registered.
			SelravanEventSplash.addEventListener(this);
            SelravanEventPayment.addEventListener(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreateSplash() {
		Log.d(TAG, "onCreateSplash");
	}

	@Override
	public void onDestroySplash() {
		Log.d(TAG, "onDestroySplash");
		
	}

	@Override
	public void onCompleteSplash(Map<String, Object> args) {
		Log.d(TAG, "onCompleteSplash");
		
	}

	@Override
	public void onCancelSplash(Map<String, Object> args) {
		Log.d(TAG, "onCancelSplash");
		
	}

	@Override
	public void onErrorSplash(final Exception exception) {
		Log.d(TAG, "onErrorSplash");
        // Posting to the handler moves the activity start onto the main thread, whatever thread
        // reported the error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WasteLandApplication.this, OutputActivity.class);
                StringBuilder text = new StringBuilder(getString(R.string.error_sdk_initialize));
                // A null exception gives only the base error message, with no second line.
                if (exception != null) {
                    text.append("\n");
                    text.append(exception.getMessage());
                }
                intent.putExtra(OutputActivity.INTENT_TEXT, text.toString());
                // NEW_TASK is needed because the activity is started from the Application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
	}

    @Override
    public void onCreatePayment() {
        Toast.makeText(getBaseContext(), R.string.on_create_payment_message,
                Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onCreatePayment");
    }

    @Override
    public void onDestroyPayment() {
        Log.d(TAG, "onDestroyPayment");
    }

    @Override
    public void onCompletePayment(Map<String, Object> args) {
        // This shows a toast as well as the one from PublishChannelSelravan's listener when both are
        // registered.
        Toast.makeText(getBaseContext(), R.string.on_complete_payment_message,
                Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onCompletePayment");
        // Every key and value is logged under the "Payment" tag; null args logs nothing.
        if(args != null){
            for (String key : args.keySet()) {
                Log.d("Payment",
                        "Key: " + key + ", value: " + args.get(key));
            }
        }
    }

    @Override
    public void onCancelPayment(Map<String, Object> args) {
        Toast.makeText(getBaseContext(), R.string.on_cancel_payment_message,
                Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onCancelPayment");
    }

    @Override
    public void onErrorPayment(Exception exception) {
        Toast.makeText(getBaseContext(), R.string.on_error_payment_message,
                Toast.LENGTH_SHORT).show();
        Log.d(TAG, "onErrorPayment");
    }
}
