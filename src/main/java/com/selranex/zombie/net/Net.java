/*
 * logout goes through Native.logOut in Java, while disconnect is a native method bound to the
 * loaded library.
 */
package com.selranex.zombie.net;

import com.selranex.zombie.Native;

/**
 * The engine's game-server session.
 */
public class Net {

	public static void logout() {
		Native.logOut();
	}

	public static native void disconnect();
}
