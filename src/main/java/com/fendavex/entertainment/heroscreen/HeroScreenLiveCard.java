/*
 * Shows a full-size video view that plays one LiveCard's URL. newInstance stores the card in the
 * arguments, onCreateView builds the view, and onViewCreated reads the card back and starts
 * playback.
 */
package com.fendavex.entertainment.heroscreen;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.fendavex.entertainment.database.model.LiveCard;

/**
 * A card that plays a live clip from its URL.
 */
public class HeroScreenLiveCard extends Fragment {

    private VideoView mVideo;

    /**
     * The card goes in the arguments bundle, which the framework restores when it recreates the
     * fragment; a plain field would not survive that.
     */
    public static HeroScreenLiveCard newInstance(LiveCard liveCard) {
        HeroScreenLiveCard card = new HeroScreenLiveCard();
        Bundle arguments = new Bundle();
        arguments.putParcelable(LiveCard.PARCEL_KEY, liveCard);
        card.setArguments(arguments);
        return card;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        mVideo = new VideoView(getActivity());
        root.addView(mVideo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LiveCard liveCard = getArguments().getParcelable(LiveCard.PARCEL_KEY);
        mVideo.setVideoURI(Uri.parse(liveCard.getUrl()));
        mVideo.start();
    }

    /**
     * Plays the clip again from its beginning.
     */
    public void startOver() {
        // Callable only after onCreateView, since mVideo is set there. Seeking to 0 before start
        // restarts from the beginning even if playback has finished.
        mVideo.seekTo(0);
        mVideo.start();
    }
}
