/*
 * Shows a placeholder card on the hero screen. After the layout is inflated, onViewCreated sizes
 * the poster from the display, starts a frame animation on its background, and shows a toast when
 * no network is active or connecting. A touch listener on the whole view records the x position on
 * press. On release it calls toggleActionBar on the host unless the finger moved more than
 * MIN_DISTANCE pixels horizontally. The host must be a HeroScreenActivity.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fendavex.entertainment.R;
import com.fendavex.entertainment.components.CustomToast;

public class HeroScreenEmptyFragment extends Fragment{

    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP to measure horizontal travel.
     */
    private float downX;
    private float upX;
    private float upY;
    private float downY;
    /**
     * Horizontal travel in pixels above which a release counts as a swipe rather than a tap.
     */
    static final int MIN_DISTANCE = 50;
    /**
     * Assigned in onViewCreated; the touch listener calls toggleActionBar on it.
     */
    private HeroScreenActivity mActivity;
    private ImageView heroPoster;

    public HeroScreenEmptyFragment() {
    }


    public static HeroScreenEmptyFragment newInstance() {

        return new HeroScreenEmptyFragment();

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Log.d("FragmentTest", "Creating View");
        // attachToRoot is false, so container only supplies layout params and the fragment manager
        // adds the view.
        return inflater.inflate(R.layout.heroscreen_card_empty,container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null result means there is no active network; it is checked below only to decide on
        // the toast.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();


        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        mActivity = (HeroScreenActivity) getActivity();
        heroPoster = (ImageView) view.findViewById(R.id.heroPosterImage);
        view.setOnTouchListener(fragmentTouchListener);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;

        // The poster is 20% of display width by 8.9% of height; for example, a 1080x1920 display
        // gives 216 by 170 pixels, since (int) 170.88 truncates to 170.
        heroPoster.setLayoutParams(new LinearLayout.LayoutParams((int) (0.200*width), (int) (0.089*height)));
        RelativeLayout heroPosterArea = (RelativeLayout) view.findViewById(R.id.heroPosterArea);
        heroPosterArea.setGravity(Gravity.CENTER_HORIZONTAL);

        // Covers both a missing network and one that is neither connected nor connecting.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()){
            CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE,"Check your Network Connection", Toast.LENGTH_LONG);
        }


        // The background in the layout must be an AnimationDrawable or this cast throws; the
        // animation starts only once the view exists.
        AnimationDrawable frameAnimation = (AnimationDrawable) heroPoster.getBackground();
        frameAnimation.start();
    }

    private View.OnTouchListener fragmentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the event pass on to other handlers.
            boolean consumed = false;
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: {
                    // consume the down event so the matching up event is delivered
                    consumed = true;
                    downX = event.getX();
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    upX = event.getX();
                    // A positive value means the finger moved left. For example, down at 300 and
                    // up at 220 gives 80, which exceeds 50 and counts as a swipe; up at 270 gives
                    // 30, which counts as a tap.
                    float deltaX = downX - upX;

                    // horizontal swipe is left to the pager
                    if (Math.abs(deltaX) > MIN_DISTANCE){
                        Log.d("ActionBar", "Swipe");
                        // Leaves consumed false, so this view does not claim the swipe.
                        break;
                    } else {
                        consumed = true;
                        Log.d("ActionBar", "Up");
                        mActivity.toggleActionBar();
                        break;
                    }

                }

            }

            return consumed;
        }
    };



}
