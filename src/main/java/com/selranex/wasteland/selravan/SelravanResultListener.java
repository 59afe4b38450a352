/*
 * Single callback that passes a finished result as an untyped object.
 */
package com.selranex.wasteland.selravan;

public interface SelravanResultListener {

	void onComplete(Object obj);

}
