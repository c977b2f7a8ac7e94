/*
 * Callback that LoginTimer invokes from onFinish when its countdown reaches zero.
 */
package com.fendavex.entertainment.components;

public interface OnLoginTimerListener {
	void onLoginTimerExpired();
}
