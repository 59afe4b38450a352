package com.selranex.zombie;

import android.content.Intent;

/**
 * Base of the publish channels: ZombieActivity tells the channel of each lifecycle step through
 * these hooks, and the engine reaches it through IPublishChannel.
 */
public abstract class AbstractPublishChannel implements IPublishChannel {

	/**
	 * ZombieActivity forwards each of its lifecycle callbacks here after its own super call,
	 * except onDestroy, which reaches the channel before super.
	 */
	public abstract void onCreate(ZombieActivity activity);

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onRestart();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Intent intent);

	/**
	 * Does nothing by default; a channel overrides it only if it has its own loading step.
	 */
	@Override
	public void doPlatformLoading() {
	}

	/**
	 * False by default: the platform does not ask the game to quit.
	 */
	@Override
	public boolean needPlatformQuit() {
		return false;
	}
}
