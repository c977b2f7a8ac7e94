/*
 * Shows one streamable title as a full-screen hero page. The factory packs a Streamable into the
 * fragment arguments, and onViewCreated unpacks it, binds every view and fills them through
 * updateFragmentUI. Taps on the stream buttons or the trailer view open TrailerActivity with an ID
 * cut from the stream's location or trailer string, unless HeroScreenActivity reports onboarding
 * in progress. A short tap on the page toggles the host's action bar, and a heart toggle flips a
 * favourite state that is kept only in the views. The host activity must be a HeroScreenActivity,
 * since it is cast to that type.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.components.FendavexButton;
import com.fendavex.entertainment.database.model.Streamable;
import com.fendavex.entertainment.trailer.TrailerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link InTheatreMovie#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InTheatreMovie extends Fragment {

    /**
     * Highest index searched for a space when a long title is broken into two poster lines.
     */
    private static final short TITLE_CHAR_LIMIT = 27;
    /**
     * Horizontal travel in pixels beyond which a touch counts as a swipe rather than a tap.
     */
    static final int MIN_DISTANCE = 50;
    /**
     * Finger x positions from the last down and up events, compared by the touch listener.
     */
    private float downX, upX;
    /**
     * Shared by both click listeners; each click replaces it with a fresh Intent before starting
     * the activity.
     */
    private static Intent intent;

    private HeroScreenActivity mActivity;

    private Streamable stream;

    private View mPosterTrailer;

    private TextView mPosterTagline,
            mPosterTitleLine1,
            mPosterTitleLine2,

    mDescSummary,
            mDescGenre,
            mDescYear,
            mDescLang,
            mDescLength,
            mDescDirector,
            mDescCast;

    private TextView mRibbonDay,
            mRibbonDate,
            mRibbonChannel;

    private FendavexButton mFendavexButton;

    private TextView premiere;

    private TextView mFavButtonfan;
    private RelativeLayout favButtonCover;
    private ToggleButton favButton;
    private ImageButton fendavexImageButton;

    private GoogleApiClient mClient;

    private View.OnTouchListener fragmentTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean retval=false;

            // Returning true on ACTION_DOWN is what delivers the later ACTION_UP to this listener.
            // On up, a travel of at most 50 pixels counts as a tap and toggles the host's action
            // bar, e.g. down at 300 and up at 320 gives a delta of -20. A longer travel is only
            // logged and returns false, leaving the event unconsumed.
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downX=motionEvent.getX();
                    retval=true;
                    break;
                case MotionEvent.ACTION_UP:
                    upX=motionEvent.getX();
                    float deltaX = downX-upX;
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // left or right
                        Log.d("ActionBar", "Swipe");
                    }
                    else {
                        // Just UP
                        Log.d("ActionBar", "Up");
                        ((HeroScreenActivity)getActivity()).toggleActionBar();
                        retval=true;
                    }
                    break;
            }
            return retval;
        }
    };

    /**
     * Opens the trailer only when onboarding is not running and the trailer string is non-empty.
     * The last 11 characters of that string are passed as the video ID, so the string must hold at
     * least 11 characters.
     */
    private View.OnClickListener trailerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!HeroScreenActivity.PERFORMING_ONBOARDING) {
                if (!stream.getTrailer().equals("")) {
                    Log.e("Trailer ID", stream.getTrailer().substring(stream.getTrailer().length() - 11));
                    intent = new Intent(getActivity(), TrailerActivity.class);
                    intent.putExtra("KEY_TITLE_1", mPosterTitleLine1.getText());
                    intent.putExtra("KEY_TITLE_2", mPosterTitleLine2.getText());
                    intent.putExtra("KEY_VIDEO_ID", stream.getTrailer().substring(stream.getTrailer().length() - 11));
                    intent.putExtra("EVENT_TYPE", "streaming");
                    startActivity(intent);
                    AppAnalytics.viewTrailer(stream.getTitle());
                }
            }
        }
    };

    /**
     * Same hand-off as the trailer listener, built from the stream location without an emptiness
     * check and recorded as a stream event rather than a trailer view; both ribbon buttons share
     * it.
     */
    private View.OnClickListener streamMovieListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!HeroScreenActivity.PERFORMING_ONBOARDING) {
                Log.e("Stream ID", stream.getLocation().substring(stream.getLocation().length() - 11));
                intent = new Intent(getActivity(), TrailerActivity.class);
                intent.putExtra("KEY_TITLE_1", mPosterTitleLine1.getText());
                intent.putExtra("KEY_TITLE_2", mPosterTitleLine2.getText());
                intent.putExtra("KEY_VIDEO_ID", stream.getLocation().substring(stream.getLocation().length() - 11));
                intent.putExtra("EVENT_TYPE", "streaming");
                startActivity(intent);
                AppAnalytics.streamEvent(stream.getTitle());
            }
        }
    };

    /**
     * The Streamable is stored as a parcelable under Streamable.PARCEL_KEY, which keeps it across
     * fragment re-creation. onViewCreated reads it back from there, so the fragment must be built
     * through this method. The ID is stored alongside under the key "ID".
     */
    public static InTheatreMovie newInstance(Streamable stream) {
        Log.e("NewInstance", "Streaming");
        InTheatreMovie fragment = new InTheatreMovie();
        Bundle args = new Bundle();
        args.putParcelable(Streamable.PARCEL_KEY, stream);
        args.putString("ID",stream.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching; the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        // The stream is read from the arguments here, so it is reloaded each time the view is
        // rebuilt.
        this.stream = getArguments().getParcelable(Streamable.PARCEL_KEY);
        this.mActivity = (HeroScreenActivity) getActivity();

        this.mPosterTrailer = v.findViewById(R.id.heroPosterTrailer);
        this.mPosterTagline = (TextView) v.findViewById(R.id.heroPosterTagline);
        this.mPosterTitleLine1 = (TextView) v.findViewById(R.id.heroPosterTitleLine1);
        this.mPosterTitleLine2 = (TextView) v.findViewById(R.id.heroPosterTitleLine2);

        this.mDescSummary = (TextView) v.findViewById(R.id.heroDescSummary);
        this.mDescGenre = (TextView) v.findViewById(R.id.heroDescGenre);
        this.mDescLang = (TextView) v.findViewById(R.id.heroDescLang);
        this.mDescYear = (TextView) v.findViewById(R.id.heroDescYear);
        this.mDescLength = (TextView) v.findViewById(R.id.heroDescLength);
        this.mDescDirector = (TextView) v.findViewById(R.id.heroDescDirector);
        this.mDescCast = (TextView) v.findViewById(R.id.heroDescCast);

        this.mRibbonDay = (TextView) v.findViewById(R.id.ribbonDay);
        this.mRibbonDate = (TextView) v.findViewById(R.id.ribbonDate);
        this.mRibbonChannel = (TextView) v.findViewById(R.id.ribbonChannel);

        this.mFendavexButton = (FendavexButton) v.findViewById(R.id.ribbonFendavexButton);
        this.fendavexImageButton = (ImageButton) v.findViewById(R.id.fendavexButton);
        this.mFendavexButton.setOnClickListener(streamMovieListener);
        this.fendavexImageButton.setOnClickListener(streamMovieListener);

        this.favButtonCover = (RelativeLayout) v.findViewById(R.id.favbutton_cover);
        this.mFavButtonfan = (TextView) v.findViewById(R.id.favbutton_fan);
        final Animation heartAppear = AnimationUtils.loadAnimation(getContext(), R.anim.favbutton_text_anim);
        heartAppear.setFillAfter(true);
        // Must run after the views above are looked up, because it writes into all of them.
        updateFragmentUI();

        // The trailer entry point is hidden when the stream has an empty trailer string, so its
        // listener only fires for streams that have one.
        this.mPosterTrailer.setVisibility(
                stream.getTrailer().length() == 0
                        ? View.GONE : View.VISIBLE);

        this.mPosterTrailer.setOnClickListener(this.trailerButtonListener);

        // The same pulse plays on both check and uncheck; only the fan text differs between the
        // two branches.
        final Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.favbutton_anim);
        favButton = (ToggleButton)v.findViewById(R.id.favtoggleButton);
        // The cover takes the taps and flips the toggle itself. Checking shows the fan text with
        // the heart animation, which keeps its end state because of setFillAfter; unchecking hides
        // the text at once.
        favButtonCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!favButton.isChecked())
                {
                    favButton.setChecked(true);
                    favButton.setAnimation(pulseAnimation);
                    favButton.startAnimation(pulseAnimation);
                    mFavButtonfan.setVisibility(View.VISIBLE);
                    mFavButtonfan.setAnimation(heartAppear);
                    mFavButtonfan.startAnimation(heartAppear);
                }
                else
                {
                    mFavButtonfan.setVisibility(View.GONE);
                    favButton.setChecked(false);
                    favButton.setAnimation(pulseAnimation);
                    favButton.startAnimation(pulseAnimation);

                }

            }
        });

        // Attached to the root view, so it sees only the touches that clickable children do not
        // consume.
        v.setOnTouchListener(fragmentTouchListener);

        super.onViewCreated(v, savedInstanceState);
    }

    /**
     * Copies the stream fields into the views and substitutes placeholders such as "<year>",
     * "<lang>", "-- min" and "-.-" where a value is missing.
     */
    private void updateFragmentUI() {
        this.mPosterTagline.setText(this.stream.getDisplayTitle().trim());
        // Tapping the tagline only shows a toast.
        this.mPosterTagline.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "Added"+
                                " to Fendavex", Toast.LENGTH_SHORT);
                    }
                }
        );
        // Keeps at most the first two comma-separated genres, trimmed; e.g. "Action,
        // Drama,Thriller" becomes "Action, Drama".
        List<String> genres = new ArrayList<>();
        int i = 0;
        for (String genre : this.stream.getGenre().split(",")) {
            if (i < 2) {
                genres.add(genre.trim());
                i++;
            } else break;
        }

        this.mDescGenre.setText(TextUtils.join(", ", genres));
        if (this.stream.getYear() != null) {
            this.mDescYear.setText(this.stream.getYear());
        } else {
            this.mDescYear.setText("<year>");
        }
        if (this.stream.getLanguage() != null) {
            this.mDescLang.setText(this.stream.getLanguage());
        } else {
            this.mDescLang.setText("<lang>");
        }
        try {
            // Runtimes above 60 are split into hours and minutes, e.g. 135 gives "2h 15m". Exactly
            // 60 gives "60 min", and 45 gives "45 min". A missing or non-numeric runtime shows "--
            // min".
            int runtime = Integer.parseInt(this.stream.getRuntime());
            String runtimeText = runtime > 60
                    ? ((runtime / 60) + "h "
                    + runtime % 60 + "m")
                    : runtime + " min";
            this.mDescLength.setText(runtimeText);
        } catch (NullPointerException npe) {
            this.mDescLength.setText("-- min");
        } catch (NumberFormatException nfe) {
            this.mDescLength.setText("-- min");
        }
        // Handle large titles for hero poster.
        String[] titleLines = this.stream.getTitle().toUpperCase().split("\\r?\\n|\\r");
        // Only the first two lines are used. With a single line, the second view keeps the
        // visibility set in the layout.
        this.mPosterTitleLine1.setText(titleLines[0].trim());
        if (titleLines.length>1){
            this.mPosterTitleLine2.setText(titleLines[1].trim());
            this.mPosterTitleLine2.setVisibility(View.VISIBLE);
        }
        String title = this.stream.getTitle();
        // Split only at a space; a title with none stays on one line.
        if (title.length()>30 && title.lastIndexOf(' ', TITLE_CHAR_LIMIT) > 0){
            // The loop ends because lastIndexOf already found a space between index 1 and 27. For
            // a 35-character title with spaces at 20 and 30, cut stops at 20: line one gets the
            // first 20 characters and line two starts at index 21. This overrides the newline
            // split above and uses the title's own case, so setAllCaps restores the uppercase
            // look.
            short cut = TITLE_CHAR_LIMIT;
            while (title.charAt(cut)!=' ')
                --cut;
            this.mPosterTitleLine2.setText(title.substring(cut+1));
            this.mPosterTitleLine1.setText(title.substring(0,cut));
            this.mPosterTitleLine2.setVisibility(View.VISIBLE);
            this.mPosterTitleLine1.setAllCaps(true);
            this.mPosterTitleLine2.setAllCaps(true);
        }
        // The ribbon's day and date views are reused to show the IMDb rating and the label "IMDb".
        this.mRibbonChannel.setText(this.stream.getChannel());
        if (this.stream.getImdbRating() != null) {

            this.mRibbonDay.setText(this.stream.getImdbRating());
        } else {

            this.mRibbonDay.setText("-.-");
        }
        this.mRibbonDate.setText("IMDb");

        // Summary, director and cast are trimmed and shown as they are, with no placeholder.
        this.mDescSummary.setText(this.stream.getSummary().trim());
        this.mDescDirector.setText(this.stream.getDirector().trim());
        this.mDescCast.setText(this.stream.getStarcast().trim());
    }
}
