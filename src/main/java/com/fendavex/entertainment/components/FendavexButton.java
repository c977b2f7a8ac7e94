/*
 * Custom toggle view that flips between an added state (FENDAVEX_CONFIRM, red layer shown) and a
 * not-added state (NORMAL_CONFIRM) on tap, playing layered grow or shrink animations and an
 * optional count badge. A tap goes through onClick, which needs a logged-in user only for adding.
 * changeFendavexState then updates mState and mBadgeCount, notifies the registered
 * OnClickListeners, and starts the layer animation whose end runs applyBadgeState. The
 * animationPlaying flag is set when a change starts and cleared only when the badge animation
 * ends, or at once if the badge is disabled; taps in that span are ignored. The view also listens
 * to UserAccount, so a tap paused for login completes after onUserLogin.
 */
package com.fendavex.entertainment.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendavex.entertainment.R;
import com.fendavex.entertainment.user.UserAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Add/remove toggle made of red, green and grey layers plus a count badge. Clicks switch between
 * FENDAVEX_CONFIRM and NORMAL_CONFIRM.
 */
public class FendavexButton extends RelativeLayout implements View.OnClickListener,
    UserAccount.UserActivityListener {

	private Context mContext;
	private TextView mBadge;
	private View mButton;
	private ImageView image;
	private View mOverlay;
	private View mGreenLayer;
	private View mGreyLayer;
	private View mRedLayer;
	private boolean animationPlaying;
	/**
	 * Set when a logged-out user taps to add. It is cleared by the next tap, or by onUserLogin,
	 * which then performs the add.
	 */
	private boolean isPaused;
	/**
	 * Only FENDAVEX_CONFIRM and NORMAL_CONFIRM are acted on. Every switch in this class leaves the
	 * other states to its default branch, which does nothing.
	 */
	private FendavexState mState;

	private Animation grow;

	/**
	 * The badge is used only while this exceeds 1. At 0 or 1 the badge step is skipped and the
	 * animation lock is released immediately.
	 */
	private int mBadgeMaxCount;
	/**
	 * Goes down on remove and up on add with no bounds, so it can fall below zero. It is displayed
	 * only when positive.
	 */
	private int mBadgeCount;

	/**
	 * Listeners are called in registration order. The list is not deduplicated, so a listener
	 * added twice is called twice.
	 */
	private List<OnClickListener> listeners = new ArrayList<>();

	private boolean btnDemo;

	public enum FendavexState {
		CLICKED, NORMAL_CONFIRM, NORMAL_PENDING, FENDAVEX_CONFIRM, FENDAVEX_PENDING
	}

	/**
	 * onAddFendavex and onRemoveFendavex fire as soon as the state flips, before any animation
	 * runs. onPaused fires when a logged-out user tries to add.
	 */
	public interface OnClickListener {
		public void onAddFendavex();

		public void onRemoveFendavex();

		public void onPaused();
	}

	public FendavexButton(Context context) {
		super(context);
		init(context);
	}

	public FendavexButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FendavexButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@TargetApi(21)
	public FendavexButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	public void setAnimationPlaying(boolean animationPlaying) {
		this.animationPlaying = animationPlaying;
	}

	public boolean isAnimationPlaying() {
		return animationPlaying;
	}

	public int getBadgeMaxCount() {
		return mBadgeMaxCount;
	}

	public void setBadgeMaxCount(int mBadgeMaxCount) {
		this.mBadgeMaxCount = mBadgeMaxCount;
	}

	@Override
	public void onUserLogin() {
		// Resumes, once, a click that was paused only because the user was logged out, completing
		// the add.
		if (isPaused) {
			isPaused = false;
			changeFendavexState();
		}
	}

	@Override
	public void onUserLogout() { }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// init registered the button already; after a detach it registers again, once.
		UserAccount.getInstance().removeUserActivityListener(this);
		UserAccount.getInstance().addUserActivityListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		UserAccount.getInstance().removeUserActivityListener(this);
		super.onDetachedFromWindow();
	}


	/**
	 * Starts in FENDAVEX_CONFIRM with a badge of 1. The badge stays hidden because mBadgeMaxCount
	 * is 0 until setBadgeMaxCount() raises it above 1.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.btn_fendavex, this, true);
		mButton = findViewById(R.id.btn_fendavex);
		this.image = (ImageView) findViewById(R.id.btn_fendavex_img);
		mOverlay = findViewById(R.id.btn_w_overlay);
		mGreenLayer = findViewById(R.id.btn_w_layer1);
		mGreyLayer = findViewById(R.id.btn_w_layer2);
		mRedLayer = findViewById(R.id.btn_w_layer3);

		mBadge = (TextView) findViewById(R.id.btn_badge);
		mContext = context;
		animationPlaying = false;
		mButton.setOnClickListener(this);
		mButton.setSoundEffectsEnabled(false); // Remove sound fx. Need to be controlled externally.

		setInitialState(FendavexState.FENDAVEX_CONFIRM, 1);
		UserAccount.getInstance().addUserActivityListener(this);
	}

	/**
	 * Sets state and badge without animating, without notifying listeners and without touching
	 * animationPlaying. For example, (NORMAL_CONFIRM, 3) hides all three layers and shows 3 only
	 * if mBadgeMaxCount is above 1.
	 */
	public void setInitialState(FendavexState state, int badge) {
		this.mState = state;
		this.mBadgeCount = badge;
		applyInitialState();
	}


	private void applyInitialState() {
		switch (mState) {
			case FENDAVEX_CONFIRM:
				mRedLayer.setVisibility(VISIBLE);
				mGreenLayer.setVisibility(INVISIBLE);
				mGreyLayer.setVisibility(INVISIBLE);
				break;
			case NORMAL_CONFIRM:
				mRedLayer.setVisibility(INVISIBLE);
				mGreenLayer.setVisibility(INVISIBLE);
				mGreyLayer.setVisibility(INVISIBLE);
				break;
			default:
				break;
		}

		// For example, count 2 with max 5 shows "2", while count 2 with the default max of 0 hides
		// the badge.
		if (mBadgeCount > 0 && mBadgeMaxCount > 1) {
			mBadge.setText(String.valueOf(mBadgeCount));
			mBadge.setVisibility(VISIBLE);
		} else
			mBadge.setVisibility(INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// 1. Pause the instructional animation,if on.
		mOverlay.clearAnimation();
		// Check for the user authentication
		boolean isLoggedIn = UserAccount.getInstance().isLoggedIn();

		// Save the pause state
		if (!isLoggedIn && mState == FendavexState.NORMAL_CONFIRM) {
			// Only adding from NORMAL_CONFIRM needs login. A remove from FENDAVEX_CONFIRM runs for
			// logged-out users too.
			isPaused = true;
			// 3. Launch the login dialog, if not logged in
			for (OnClickListener listener : listeners) {
				listener.onPaused();
			}
		} else {
			isPaused = false;
			// 0. Check if animation is running.
			// 2. User is logged in, just add to fendavex
			if (!isAnimationPlaying()) {
				// A tap made while an earlier change is still animating is dropped, not queued.
				changeFendavexState();
			}
		}
	}

	public void animateOverlay() {
		btnDemo = true;
		// Load and start instructional animation
		grow = AnimationUtils.loadAnimation(mContext, R.anim.btn_w_grow_overlay);
		mOverlay.clearAnimation();
		grow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mOverlay.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mOverlay.setVisibility(INVISIBLE);
			}
		});
		mOverlay.startAnimation(grow);
		// Visibility after this call is left to the listener: it shows the overlay when the
		// animation starts and hides it when it ends. onClick and stopOverlay clear the animation
		// early.
		mOverlay.setVisibility(INVISIBLE);
	}

	public void stopOverlay() {
		btnDemo = false;
		mOverlay.clearAnimation();
		mOverlay.setVisibility(INVISIBLE);
	}

	public void changeFendavexState() {
		// The flag is cleared only once the layer animation has ended and applyBadgeState has run.
		setAnimationPlaying(true);

		switch (mState) {
			case FENDAVEX_CONFIRM:
				mState = FendavexState.NORMAL_CONFIRM;
				// For example, starting from badge 1, a remove makes it 0, which hides the badge,
				// and a later add restores it to 1.
				mBadgeCount--;
				for (OnClickListener listener : listeners) {
					listener.onRemoveFendavex();
				}
				break;
			case NORMAL_CONFIRM:
				mState = FendavexState.FENDAVEX_CONFIRM;
				mBadgeCount++;
				for (OnClickListener listener : listeners) {
					listener.onAddFendavex();
				}
				break;
			default:
				break;
		}
		applyButtonState();
	}

	private void applyButtonState() {
		switch (mState) {
			case FENDAVEX_CONFIRM:
				showFendavexAnimation();
				break;
			case NORMAL_CONFIRM:
				showNormalAnimation();
				break;
			default:
				break;
		}
	}

	/**
	 * Runs after the layer animation. With the badge enabled it grows or hides the badge and
	 * releases the animation lock when that finishes. Otherwise it releases the lock at once.
	 */
	private void applyBadgeState() {

		if (mBadgeMaxCount > 1) {
			Animation badgeAnimation;
			if (mBadgeCount > 0) {
				badgeAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.btn_fendavex_badge_grow);
			} else { // Hide the badge
				badgeAnimation = AnimationUtils.loadAnimation(mContext,
						R.anim.btn_fendavex_badge_hide);
			}
			badgeAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setAnimationPlaying(false);
				}
			});

			if (mBadgeCount > 0) {
				mBadge.setText(String.valueOf(mBadgeCount));
			} else { // Hide the badge
				mBadge.setText(" ");
			}
			mBadge.startAnimation(badgeAnimation);
		} else {
			setAnimationPlaying(false);
		}
	}

	/**
	 * Jumps to nextState by hiding the whole button, applying the new layers without layer
	 * animations while hidden, then showing it again. Listeners are not notified and mBadgeCount
	 * stays unchanged. Passing the current state does nothing and leaves animationPlaying
	 * untouched.
	 */
	public void showNextAnimation(final FendavexState nextState) {
		if (mState == nextState)
			return;
		setAnimationPlaying(true);

		Animation hideButton = AnimationUtils.loadAnimation(mContext, R.anim.btn_fendavex_hide);
		final Animation showButton = AnimationUtils
				.loadAnimation(mContext, R.anim.btn_fendavex_show);

		showButton.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setAnimationPlaying(false);
			}
		});

		hideButton.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// mState changes only once the hide animation ends, so it still reads the old
				// value while the button is hiding.
				mState = nextState;
				applyInitialState();
				mButton.startAnimation(showButton);
			}
		});
		mButton.startAnimation(hideButton);
	}

	private void showFendavexAnimation() {
		mGreyLayer.setVisibility(INVISIBLE);
		mRedLayer.setVisibility(VISIBLE);
		mGreenLayer.setVisibility(VISIBLE);

		Animation greenAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_fendavex_grow);
		Animation redAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_fendavex_grow);

		// Both layers load the same grow resource, so the red one, starting 150 ms later, ends
		// last. That is why its listener does the cleanup and starts the badge step.
		redAnim.setStartOffset(150);
		redAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Green is hidden again while red stays visible, matching applyInitialState's
				// FENDAVEX_CONFIRM layers.
				mGreenLayer.setVisibility(INVISIBLE);
				mRedLayer.clearAnimation();
				mGreenLayer.clearAnimation();
				applyBadgeState();
			}
		});

		// Clearing first cancels any earlier animation still on these layers, so the new ones
		// start from the beginning.
		mRedLayer.clearAnimation();
		mGreenLayer.clearAnimation();

		mRedLayer.startAnimation(redAnim);
		mGreenLayer.startAnimation(greenAnim);
	}

	private void showNormalAnimation() {
		mGreenLayer.setVisibility(INVISIBLE);
		mGreyLayer.setVisibility(VISIBLE);
		mRedLayer.setVisibility(VISIBLE);

		Animation greyAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_fendavex_shrink);
		Animation redAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_fendavex_shrink);

		// greyAnim drives the grey layer. It is delayed 250 ms and ends last, so the cleanup and
		// badge update wait for both layers.
		greyAnim.setStartOffset(250);
		greyAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both layers end hidden, matching applyInitialState's NORMAL_CONFIRM look.
				mGreyLayer.setVisibility(INVISIBLE);
				mRedLayer.setVisibility(INVISIBLE);
				mRedLayer.clearAnimation();
				mGreyLayer.clearAnimation();
				applyBadgeState();
			}
		});
		mRedLayer.clearAnimation();
		mGreyLayer.clearAnimation();
		mRedLayer.startAnimation(redAnim);
		mGreyLayer.startAnimation(greyAnim);
	}

	public void removeOnClickListener(OnClickListener onClickListener) {
		listeners.remove(onClickListener);
	}

	public void addOnClickListener(OnClickListener onClickListener) {
		listeners.add(onClickListener);
	}
}
