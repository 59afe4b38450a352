/*
 * Hosts the game screen. onCreate first registers the activity in GameContext, then loads the
 * native library named zombie and marks it ready. It then creates the Selravan publish channel,
 * registers it in GameContext as both publisher and publisher extension, and sets up the
 * notification channel. Finally it builds a plain view with a menu button in the top end corner.
 * Each later lifecycle callback is passed on to the channel, and activity results also go to
 * PhotoPicker. Work given to runOnGLThread runs in order on one background thread, which onDestroy
 * shuts down.
 */
package com.selranex.zombie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selranex.wasteland.PublishChannelSelravan;
import com.selranex.zombie.util.PhotoPicker;
import com.selravan.game.sdk.view.SelravanMenuButton;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game screen: loads the engine, fills GameContext and tells the publish channel of each
 * lifecycle step.
 */
public class ZombieActivity extends Activity {

	private AbstractPublishChannel publishChannel;

	/**
	 * The engine's render thread, on which runOnGLThread runs its work.
	 */
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered first, so that later steps such as Device's lookups through
		// GameContext.getGameActivity can find it.
		GameContext.setGameActivity(this);
		System.loadLibrary("zombie");
		// The flag is set only after loadLibrary returns. If loading throws UnsatisfiedLinkError,
		// the flag stays unset and the rest of onCreate does not run.
		GameContext.setNativeLibraryReady(true);

		PublishChannelSelravan channel = new PublishChannelSelravan();
		// This field must be set here, because every lifecycle override below calls it without a
		// null check.
		publishChannel = channel;
		GameContext.setGamePublisher(channel);
		GameContext.setGamePublisherExt(channel);
		channel.onCreate(this);
		LocalNotificationManager.setupNotificationChannel(this);

		FrameLayout root = new FrameLayout(this);
		View gameView = new View(this);
		gameView.setBackgroundColor(0xFF2E3B2B);
		root.addView(gameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		SelravanMenuButton menuButton = new SelravanMenuButton(this);
		menuButton.setImageResource(R.drawable.selravan_menu);
		menuButton.setContentDescription("Selravan menu");
		root.addView(menuButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		setContentView(root);
	}

	@Override
	protected void onStart() {
		super.onStart();
		publishChannel.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		publishChannel.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		publishChannel.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		publishChannel.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		publishChannel.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The channel hears onDestroy first, and then the executor stops accepting work. Tasks
		// already queued still run, because shutdown does not interrupt them.
		publishChannel.onDestroy();
		glThread.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		publishChannel.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		publishChannel.onActivityResult(requestCode, resultCode, data);
		// Every result reaches both the channel and PhotoPicker, whatever its requestCode.
		PhotoPicker.getInstance().onPhotoActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a toast from any thread.
	 */
	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ZombieActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void runOnGLThread(Runnable runnable) {
		// Tasks run one at a time in the order they were submitted. Once onDestroy has shut the
		// executor down, execute throws RejectedExecutionException.
		glThread.execute(runnable);
	}
}
