/*
 * Runs one app-wide countdown and tells the registered OnLoginTimerListener when it finishes.
 */
package com.fendavex.entertainment.components;

import android.app.Activity;
import android.os.CountDownTimer;

public class LoginTimer extends CountDownTimer {
	private static LoginTimer mInstance  = null;
	private OnLoginTimerListener listener;
	private Activity mActivity;

	private LoginTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Only the first call's durations are used, and that call starts the countdown. Later calls
	 * return the same timer, running or finished, and ignore their arguments.
	 */
	public static LoginTimer getTimer(long millisInFuture, long countDownInterval) {
		if (mInstance == null) {
			mInstance = new LoginTimer(millisInFuture, countDownInterval);
			mInstance.start();
		}
		return mInstance;
	}

	public void setLoginTimerListener(OnLoginTimerListener onLoginTimerListener) {
		listener = onLoginTimerListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		// setLoginTimerListener must be called before the countdown ends, or this call throws
		// NullPointerException.
		listener.onLoginTimerExpired();
	}
}
