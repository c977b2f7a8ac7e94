/*
 * Turns raw touch events on a view into horizontal swipe callbacks. ACTION_DOWN records the start
 * point, and ACTION_UP compares it with the release point and notifies each registered
 * FragmentTouchListener. The coordinates live in fields between calls, so one detector instance
 * tracks one gesture at a time.
 */
package com.fendavex.entertainment.heroscreen;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FragmentTouchDetector implements View.OnTouchListener {

	private List<FragmentTouchListener> listeners = new ArrayList<FragmentTouchListener>();

	public void addFragmentTouchListener(FragmentTouchListener listener) {
		listeners.add(listener);
	}
	/**
	 * Zero threshold, so a displacement of even a fraction of a pixel counts as movement.
	 */
	private static final float MIN_DISTANCE = 0;

	private long startClickTime;

	private float downX, downY, upX, upY;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent touchEvent) {
		// getAction() is not masked, so multi-touch pointer actions match no case and end at the
		// final return false.
		switch (touchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = touchEvent.getX();
			downY = touchEvent.getY();
			// Consuming the down event is what lets this listener go on receiving the move and up
			// events of the same gesture.
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			upY = touchEvent.getY();
			float deltaY = downY - upY;

			// vertical movement is not consumed
			if (Math.abs(deltaY) > MIN_DISTANCE) {
				return false;
			}
			// no vertical movement: consumed, and the release decides
			return true;
		}
		case MotionEvent.ACTION_UP: {
			upX = touchEvent.getX();
			upY = touchEvent.getY();

			float deltaX = downX - upX;
			float deltaY = downY - upY;

			// horizontal swipe
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				// A negative deltaX means the finger moved right: down at x=100 and up at x=160
				// gives -60, which calls onFragmentTouchUp.
				if (deltaX < 0) {

					for (FragmentTouchListener listener : listeners) {
						listener.onFragmentTouchUp();
					}

					return true;
				} else if (deltaX > 0) {

					// A rightward-to-leftward swipe, such as down at 160 and up at 100 (deltaX =
					// 60), calls onFragmentTouchDown.
					for (FragmentTouchListener listener : listeners) {
						listener.onFragmentTouchDown();
					}

					return true;
				}
			} else {

				if (Math.abs(deltaY) > MIN_DISTANCE) {

					return false;
				}
			}

		}
		}
		// Reached for unmatched actions and for a release with no horizontal and no vertical
		// change.
		return false;
	}

	public interface FragmentTouchListener {
		void onFragmentTouchDown();

		void onFragmentTouchUp();

	}
}
