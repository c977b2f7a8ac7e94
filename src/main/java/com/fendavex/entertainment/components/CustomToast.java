/*
 * Inflates a one-line layout with the message and shows it through the application-wide Toast, so
 * a new message replaces the one on screen.
 */
package com.fendavex.entertainment.components;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavex.entertainment.R;
import com.fendavex.entertainment.FendavexApplication;

/**
 * Shows custom-layout toasts through the single Toast held by FendavexApplication.
 */
public class CustomToast {
	private static CustomToast toastInstance = null;
	private static Toast toast;

	/**
	 * Creates one instance lazily on the first call. The show methods are static and work without
	 * it.
	 */
	public static CustomToast getToastInstance() {
		if(toastInstance == null)
			toastInstance = new CustomToast();
		return toastInstance;
	}

	public static void show(Activity context, ToastType toastType, String message, int duration) {
		// SIMPLE is the only declared type and the only one that shows anything.
		switch (toastType) {
			case SIMPLE:
				showSimpleToast(context, message, duration);
				break;
			default:
				break;
		}
	}

	private static void showSimpleToast(Activity context, String message, int duration) {
		View simpleToastLayout = context.getLayoutInflater().inflate(R.layout.comp_toast_simple, null);

		TextView toastMessage = (TextView) simpleToastLayout.findViewById(R.id.toastMessage);
		toastMessage.setText(message);

		toast = FendavexApplication.appToast;// Allows only one toast to be visible at a time
		toast.setView(simpleToastLayout);
		// Bottom-centred and raised 50 pixels. The view, gravity and duration are reset on every
		// call because the same Toast object is reused.
		toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 50);
		toast.setDuration(duration);
		toast.show();
	}

	public enum ToastType {
		SIMPLE
	}
}
