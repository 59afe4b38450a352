/*
 * Static holder shared by the bridge classes for the game activity, both publish channels, the
 * notify token and a native-library-ready flag; each setter overwrites the previous value, and
 * each getter returns null or its field's default until its setter runs.
 */
package com.selranex.zombie;

public class GameContext {

	private static ZombieActivity gameActivity;

	/**
	 * Empty rather than null until setNotifyToken runs.
	 */
	private static String notifyToken = "";

	/**
	 * False until setNativeLibraryReady(true) is called.
	 */
	private static boolean nativeLibraryReady;

	private static IPublishChannel gamePublisher;
	private static IPublishChannelExt gamePublisherExt;

	public static void setGameActivity(ZombieActivity activity) {
		gameActivity = activity;
	}

	public static void setGamePublisher(IPublishChannel channel) {
		gamePublisher = channel;
	}

	public static boolean isNativeLibraryReady() {
		return nativeLibraryReady;
	}

	public static void setNativeLibraryReady(boolean nativeLibraryReady) {
		GameContext.nativeLibraryReady = nativeLibraryReady;
	}

	public static ZombieActivity getGameActivity() {
		return gameActivity;
	}

	public static IPublishChannel getGamePublisher() {
		return gamePublisher;
	}

	public static IPublishChannelExt getGamePublisherExt() {
		return gamePublisherExt;
	}
	public static void setGamePublisherExt(IPublishChannelExt ext) {
		gamePublisherExt = ext;
	}

	public static String getNotifyToken() {
		return notifyToken;
	}

	public static void setNotifyToken(String token) {
		notifyToken = token;
	}

}
