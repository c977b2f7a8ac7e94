package com.fendavex.entertainment.heroscreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.analytics.AppAnalytics;
import com.fendavex.entertainment.components.CustomToast;
import com.fendavex.entertainment.components.FendavexButton;
import com.fendavex.entertainment.components.sharer.Sharer;
import com.fendavex.entertainment.database.model.BaseEvent;
import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.notification.NotificationHelper;
import com.fendavex.entertainment.trailer.TrailerActivity;
import com.fendavex.entertainment.user.UserAccount;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a single Movie detail screen.
 */
public class HeroScreenFragment extends Fragment implements RibbonTouchDetector.RibbonTouchListener {

    /**
     * Start index for the backward search for a space when splitting long titles.
     */
    private final static short TITLE_CHAR_LIMIT = 27;
    public static int cardPosition;
    private HeroScreenActivity mActivity;                // Main app activity for HeroScreen
    private Movie mMovie;                                // Movie associated with fragment
    private ArrayList<Schedule> mSchedules;                // Schedules associated with this movie
    private int mScheduleIndex;                                // Represents currently selected schedule
    // Hero Screen Background image related views
    private ImageView mPosterImage;//movie poster image
    private View mPosterTrailer;//trailer button
    private View shadow;
    private TextView mPosterTitleLine1;//main title line
    private TextView mPosterTitleLine2;//secondary title line in case text too big
    private TextView premiere;//Premiere Tag
    private TextView mPosterTagline;//movie display title
    private TextView mFavButtonfan;
    // Hero Screen description area related views
    private View mDescArea;                        // Description area
    private TextView mDescSummary;                        // Summary of the movie in description area
    private TextView mDescGenre;                        // Genre (at most two)
    private TextView mDescYear;                        // Year of release
    private TextView mDescLang;                        // Language of program as broadcasted on TV
    private TextView mDescLength;                        // total runtime of movie (if available)
    private TextView mDescDirector;                         // Director of movie
    private TextView mDescCast;                         // Cast of movie
    private TextView mReviewBy;                             //Review By
    private RelativeLayout arrow1;
    private RelativeLayout arrow2;
    private RelativeLayout arrow3;
    // Hero Screen ribbon related views
    private View mRibbon;                                // Ribbon area
    private View mRibbonHint;    //hint UI at bottom to show if there are multiple schedules
    private TextView mRibbonChannelIndicator;            // X of Y indicator, useful with multi schedules
    private View mRibbonDayInner;    // Inner parent for all views associated with day on ribbon
    private View mRibbonTimeInner;    // Inner parent for all views associated with time
    private View mRibbonChannelInner;// Inner parent for all views associated with channel
    private TextView mRibbonDay;                        // Day on Ribbon (always abbreviation) e.g. Sat
    private TextView mRibbonDate;
    private TextView mRibbonTime;                        // Time on Ribbon e.g. 08:00
    private TextView mRibbonAMPM;                        // AM/PM Indicator
    private TextView mRibbonChannel;                    // Channel name e.g. HBO
    private TextView mRibbonChannelInfo2;
    private TextView mRibbonAddedCount;                // Number of users watchlysted on the ribbon e.g. 10389
    private ImageView mShareBtn;
    private FendavexButton mFendavexButton;            // Fendavex button class with its own animation and a callback
    private ToggleButton favButton;
    private RelativeLayout favButtonCover;
    private List<View> mRibbonAnimatedViews;            // All relevant views on ribbon that need to be animated inside a
    // list for common animation for themselves
    private static MediaPlayer mMediaPlayer;
    /**
     * Pixels, compared with the x distance between down and up.
     */
    final static int MIN_DISTANCE = 50;
    private float downX, downY, upX, upY;
    private static Intent intent;
    private RibbonTouchDetector ribbonTouchDetector;
    private GestureDetectorCompat mGestureDetector;
    private FendavexButton.OnClickListener fendavexListener = new FendavexButton.OnClickListener() {

        public void onAddFendavex() {
            if (!HeroScreenActivity.PERFORMING_ONBOARDING) {
                // The count shown on the ribbon changes locally before the listener is told. The
                // schedule's flag is set to 1 so that getTotalFendavexCount and the swipe
                // animations see the new state.
                mMovie.setUsersAdded(mMovie.getUsersAdded() + 1);
                mRibbonAddedCount.setText(mMovie.getUsersAdded() + "");
                mSchedules.get(mScheduleIndex).setWatchlysted(1);
                // The schedule's location must be a Channel, because the cast would fail
                // otherwise. The channel id is passed as a string.
                mHeroFragmentListener.onFendavexAdded(mSchedules.get(mScheduleIndex), mMovie.getId(), ((Channel) mSchedules.get(mScheduleIndex).getLocation()).getId() + "");
                // reset() returns the player to its idle state, which setDataSource requires.
                // Playback errors are only logged, and analytics and the alarm still run
                // afterwards.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.setVolume(0.65f, 0.65f);
                    mMediaPlayer.setDataSource(mActivity, Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.watchlist_added));
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppAnalytics.fendavexAdded(triggerEvent());
                NotificationHelper.setAlarm(mActivity, mMovie, mSchedules.get(mScheduleIndex));
            }
        }

        public void onRemoveFendavex() {
            if (!HeroScreenActivity.PERFORMING_ONBOARDING) {
                // This mirrors onAddFendavex. The local count goes down, the flag is cleared, and
                // both the pending alarm and any snoozed alarms for this schedule id are removed.
                mMovie.setUsersAdded(mMovie.getUsersAdded() - 1);

                mRibbonAddedCount.setText(mMovie.getUsersAdded() + "");
                mSchedules.get(mScheduleIndex).setWatchlysted(0);
                mHeroFragmentListener.onFendavexRemoved(mSchedules.get(mScheduleIndex), mMovie.getId(), ((Channel) mSchedules.get(mScheduleIndex).getLocation()).getId() + "");
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                try {
                    mMediaPlayer.reset();
                    mMediaPlayer.setVolume(0.35f, 0.35f);
                    mMediaPlayer.setDataSource(mActivity, Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + R.raw.watchlist_removed));
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppAnalytics.fendavexRemoved(triggerEvent());
                NotificationHelper.removePendingAlarm(mActivity, mSchedules.get(mScheduleIndex).getId());
                NotificationHelper.removeSnoozedAlarms(mActivity, mSchedules.get(mScheduleIndex).getId());
            }
        }

        public void onPaused() {
            if (!HeroScreenActivity.PERFORMING_ONBOARDING)
                mHeroFragmentListener.onFendavexPaused(mSchedules.get(mScheduleIndex));
        }
    };

    private View.OnClickListener trailerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!HeroScreenActivity.PERFORMING_ONBOARDING) {
                intent = new Intent(HeroScreenFragment.this.getActivity(), TrailerActivity.class);
                intent.putExtra("KEY_TITLE_1", mPosterTitleLine1.getText());
                intent.putExtra("KEY_TITLE_2", mPosterTitleLine2.getText());
                intent.putExtra("KEY_VIDEO_ID", mMovie.getTrailer());
                startActivity(intent);
                AppAnalytics.viewTrailer(mMovie.getTitle());
            }
        }
    };

    private FavouriteMovieListener favouriteListener;

    public void addFavouriteListener(FavouriteMovieListener listener) {
        favouriteListener = listener;
    }

    private GoogleApiClient mClient;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes). Note - never call the
     * constructor directly use newInstance() instead
     */
    public HeroScreenFragment() {

    }

    /**
     * Allows the HeroScreenActivity to create a HeroScreenFragment instance and pass it the Movie object so that the fragment
     * can know and display details for which it was created
     *
     * @param movie the Movie object for which to create this fragment
     * @return the created HeroScreenFragment instance
     */
    public static HeroScreenFragment newInstance(Movie movie) {
        HeroScreenFragment heroFragment = new HeroScreenFragment();
        Bundle arguments = new Bundle();
        // The parcel is read back in onViewCreated. The id is also stored as a plain string under
        // "ID".
        arguments.putParcelable(Movie.PARCEL_KEY, movie);
        arguments.putString("ID", movie.getId());
        heroFragment.setArguments(arguments);
        return heroFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.heroscreen_card, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Client for the App Indexing API
        mClient = new GoogleApiClient.Builder(getActivity()).addApi(AppIndex.API).build();
    }

    public static String shareCardLink = "http://movies.example/tv/movie/";

    /**
     * @return the Action for AppIndex
     */
    public Action getAction() {
        // The indexed URL is shareCardLink followed by the movie's extra id, the same link used in
        // shared text.
        Thing object = new Thing.Builder().setName(mMovie.getTitle()).setDescription(mMovie.getDisplayTitle()).setUrl(Uri.parse(shareCardLink + mMovie.getExtraId())).build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Capture all the views
        mActivity = (HeroScreenActivity) getActivity();
        mMovie = getArguments().getParcelable(Movie.PARCEL_KEY);
        mPosterImage = (ImageView) view.findViewById(R.id.heroPosterImage);
        mPosterTrailer = view.findViewById(R.id.heroPosterTrailer);

        shadow = view.findViewById(R.id.shadow);
        mPosterTagline = (TextView) view.findViewById(R.id.heroPosterTagline);
        mPosterTitleLine1 = (TextView) view.findViewById(R.id.heroPosterTitleLine1);
        mPosterTitleLine2 = (TextView) view.findViewById(R.id.heroPosterTitleLine2);
        premiere = (TextView) view.findViewById(R.id.premiereTag);
        mDescSummary = (TextView) view.findViewById(R.id.heroDescSummary);
        mDescGenre = (TextView) view.findViewById(R.id.heroDescGenre);
        mDescLang = (TextView) view.findViewById(R.id.heroDescLang);
        mDescYear = (TextView) view.findViewById(R.id.heroDescYear);
        mDescLength = (TextView) view.findViewById(R.id.heroDescLength);
        mDescDirector = (TextView) view.findViewById(R.id.heroDescDirector);
        mDescCast = (TextView) view.findViewById(R.id.heroDescCast);
        mReviewBy = (TextView) view.findViewById(R.id.reviewBy);
        arrow1 = (RelativeLayout) view.findViewById(R.id.arrow1);
        arrow2 = (RelativeLayout) view.findViewById(R.id.arrow2);
        arrow3 = (RelativeLayout) view.findViewById(R.id.arrow3);
        mRibbon = view.findViewById(R.id.heroRibbonArea);
        mRibbonHint = view.findViewById(R.id.ribbonHint);
        mRibbonDayInner = view.findViewById(R.id.ribbon_day_inner);
        mRibbonTimeInner = view.findViewById(R.id.ribbon_time_inner);
        mRibbonChannelInner = view.findViewById(R.id.ribbon_channel_inner);
        mRibbonDay = (TextView) view.findViewById(R.id.ribbonDay);
        mRibbonDate = (TextView) view.findViewById(R.id.ribbonDate);
        mRibbonTime = (TextView) view.findViewById(R.id.ribbonTime);
        mRibbonAMPM = (TextView) view.findViewById(R.id.ribbonAMPM);
        mRibbonChannel = (TextView) view.findViewById(R.id.ribbonChannel);
        mRibbonChannelInfo2 = (TextView) view.findViewById(R.id.ribbonChannelInfo2);
        mRibbonChannelIndicator = (TextView) view.findViewById(R.id.ribbonChannelIndicator);
        mRibbonAddedCount = (TextView) view.findViewById(R.id.ribbonAddedCount);
        mShareBtn = (ImageView) view.findViewById(R.id.shareCard);
        mFendavexButton = (FendavexButton) view.findViewById(R.id.ribbonFendavexButton);
        mFendavexButton.addOnClickListener(fendavexListener);
        favButtonCover = (RelativeLayout) view.findViewById(R.id.favbutton_cover);
        mFavButtonfan = (TextView) view.findViewById(R.id.favbutton_fan);
        final Animation favFanAnim = AnimationUtils.loadAnimation(getContext(), R.anim.favbutton_text_anim);
        favFanAnim.setFillAfter(true);
        // The hosting activity must implement FavouriteMovieListener and HeroFragmentListener, and
        // it is cast to HeroScreenActivity above.
        addFavouriteListener(mActivity);
        // One player is shared by the cards: the previous card's is released before it is replaced.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setVolume(0.2f, 0.2f);
        mPosterArea = view.findViewById(R.id.heroPosterArea);
        mDescArea = view.findViewById(R.id.heroDescription);
        // mPosterArea must already be set here, because the poster load callback uses it.
        updateFragmentUI();
        ribbonTouchDetector = new RibbonTouchDetector();
        ribbonTouchDetector.addRibbonTouchListener(this);
        mRibbon.setOnTouchListener(ribbonTouchDetector);
        // Init animation views
        mRibbonAnimatedViews = new ArrayList<>();
        mRibbonAnimatedViews.add(mRibbonDayInner);
        mRibbonAnimatedViews.add(mRibbonTimeInner);
        mRibbonAnimatedViews.add(mRibbonChannelInner);

        setHeroFragmentListener(mActivity);

        // Paired with onFragmentDestroyed in onDestroyView, which passes the same ribbon view.
        mHeroFragmentListener.onFragmentCreated(mRibbon);

        view.setOnTouchListener(fragmentTouchListener);

        mPosterTrailer.setOnClickListener(trailerButtonListener);
        mShareBtn.setOnClickListener(shareClickListener);

        final Animation favAnim = AnimationUtils.loadAnimation(getContext(), R.anim.favbutton_anim);
        favButton = (ToggleButton) view.findViewById(R.id.favtoggleButton);

        //FavButton Code
        favButtonCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap opens the login screen with no transition animation, and the
                // favourite state is left untouched.
                if (UserAccount.getInstance().isLoggedIn()) {
                    // The toggle and text animate before the listener is told. The movie's fan
                    // flag is then set to "1" or "0", to match what onViewCreated and onStart
                    // read.
                    if (!favButton.isChecked()) {
                        favButton.setChecked(true);
                        favButton.setAnimation(favAnim);
                        favButton.startAnimation(favAnim);
                        mFavButtonfan.setVisibility(View.VISIBLE);
                        mFavButtonfan.setAnimation(favFanAnim);
                        mFavButtonfan.startAnimation(favFanAnim);
                        favouriteListener.addFavourite(mMovie.getId());
                        mMovie.setImmaFan("1");
                    } else {
                        mFavButtonfan.setVisibility(View.GONE);
                        favButton.setChecked(false);
                        favButton.setAnimation(favAnim);
                        favButton.startAnimation(favAnim);
                        favouriteListener.removeFavourite(mMovie.getId());
                        mMovie.setImmaFan("0");
                    }
                } else {
                    intent = new Intent(mActivity, LoginScreenActivity.class);
                    startActivity(intent);
                    mActivity.overridePendingTransition(0, 0);
                }

            }
        });
        // Only "1" checks the favourite button; any other value unchecks it. A null value would
        // throw.
        if(mMovie.getImmaFan().equals("1"))
            favButton.setChecked(true);
        else
            favButton.setChecked(false);

    }

    @Override
    public void onStart() {
        // Runs on every start, so returning from the login screen re-syncs both buttons. A
        // logged-out user always sees an unchecked favourite and a normal fendavex button with a
        // count of 0.
        if (UserAccount.getInstance().isLoggedIn()) {
            if(mMovie.getImmaFan().equals("1"))
                favButton.setChecked(true);
            else
                favButton.setChecked(false);
            try {
                if (mSchedules.get(mScheduleIndex).getWatchlysted() == 1) {
                    mFendavexButton.setInitialState(FendavexButton.FendavexState.FENDAVEX_CONFIRM, getTotalFendavexCount());
                } else {
                    mFendavexButton.setInitialState(FendavexButton.FendavexState.NORMAL_CONFIRM, getTotalFendavexCount());
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                mFendavexButton.setInitialState(FendavexButton.FendavexState.NORMAL_CONFIRM, getTotalFendavexCount());
            }
        } else {
            favButton.setChecked(false);
            mFendavexButton.setInitialState(FendavexButton.FendavexState.NORMAL_CONFIRM, 0);
        }
        // The button states are set before super.onStart. The App Indexing client connects and
        // starts afterwards.
        super.onStart();

        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, getAction());
    }

    /**
     * Fragment listener
     * to interact with HeroScreenActivity
     */
    public interface HeroFragmentListener {
        /**
         * When Hero fragment initiated
         *
         * @param ribbon ribbon view to which ribbon ui observer attached
         */
        void onFragmentCreated(View ribbon);

        void onFragmentDestroyed(View ribbon);

        void onFendavexAdded(Schedule schedule, String movieId, String channelId);

        void onFendavexRemoved(Schedule schedule, String movieId, String channelId);

        void onFendavexPaused(Schedule schedule);

        void addFavourite(String movieId);

        void removeFavourite(String movieId);
    }

    public interface FavouriteMovieListener {
        void addFavourite(String movieId);

        void removeFavourite(String movieId);
    }

    private HeroFragmentListener mHeroFragmentListener;
    private View mPosterArea;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    public void onDestroyView() {
        mHeroFragmentListener.onFragmentDestroyed(mRibbon);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // The indexing action is ended before the client disconnects, mirroring the start and
        // connect in onStart.
        AppIndex.AppIndexApi.end(mClient, getAction());
        mClient.disconnect();
        super.onStop();
    }

    /**
     * @return the currently active schedule associated with this fragment object
     */
    public Schedule getSchedule() {
        return mSchedules.get(mScheduleIndex);
    }

    /**
     * @return the movie associated with this fragment object
     */
    public Movie getMovie() {
        return mMovie;
    }

    public void tapFendavex() {
        // Subject to the same onboarding guard as a real tap.
        fendavexListener.onAddFendavex();
    }

    public void tapFavourite() {
        // Goes through the same click path, including the login redirect.
        favButtonCover.callOnClick();
    }

    /**
     * Updates the UI of this fragment by loading up appropriate content in the poster, description and ribbon
     */
    private void updateFragmentUI() {

        Picasso.with(getActivity()).
                load("https://posters.example/app/images/posters/" + Constants.CDN.movies + mMovie.getPoster()).fit().
                centerCrop().into(mPosterImage, new Callback() {

            @Override
            public void onSuccess() {
                // A successful load clears the poster area's placeholder background. On error the
                // placeholder stays.
                mPosterArea.setBackgroundResource(0);
            }

            @Override
            public void onError() {
            }
        });
        //Poster Title
        mPosterTagline.setText(mMovie.getDisplayTitle().trim());
        //Genre
        short count = 0;
        List<String> genreList = new ArrayList<>();
        // Only the first two comma-separated genres are kept, each trimmed. For example, "Drama,
        // Action ,Comedy" shows "Drama, Action".
        for (String s : mMovie.getGenre().split(",")) {
            if (count >= 2) {
                break;
            } else {
                genreList.add(s.trim());
                count++;
            }
        }
        String genre = TextUtils.join(", ", genreList);
        mDescGenre.setText(genre);

        // Set movie title
        String[] s = mMovie.getTitle().toUpperCase().split("\\r?\\n|\\r");
        mPosterTitleLine1.setText(s[0].trim());
        if (s != null && s.length > 1) {
            mPosterTitleLine2.setText(s[1].trim());
            mPosterTitleLine2.setVisibility(View.VISIBLE);
        }
        String title = mMovie.getTitle();
        // Title line splits in two at a space when the text is > 30 chars; with no space it stays
        // on one line.
        if (title.length() > 30 && title.lastIndexOf(' ', TITLE_CHAR_LIMIT) > 0) {
            short cut = TITLE_CHAR_LIMIT;
            while (title.charAt(cut) != ' ') cut--;
            mPosterTitleLine2.setText(title.substring(cut + 1));
            mPosterTitleLine1.setText(title.substring(0, cut));
            mPosterTitleLine2.setVisibility(View.VISIBLE);
            mPosterTitleLine1.setAllCaps(true);
            mPosterTitleLine2.setAllCaps(true);
        }

        //if movie is premiere or not. If yes, mark the poster.
        if (mMovie.getPremiere().equals("1")) {
            premiere.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String tag = getResources().getString(R.string.premiereTag);

            // Yellow colours only the first character of the premiere tag.
            builder.append(tag).setSpan(
                    new ForegroundColorSpan(Color.YELLOW), 0, 1, 0);
            premiere.setText(builder);
        }

        // Retrieve schedules associated with this movie, pruning any inactive ones
        mSchedules = new ArrayList<>();
        for (Schedule s1 : mMovie.getSchedules()) {
            if (s1.isActive()) {
                mSchedules.add(s1);
            }
        }
        // This must run after mSchedules has been built, because the index is searched in the
        // active list only. An active schedule that is missing from that list falls back to index
        // 0.
        mScheduleIndex = initScheduleIndex(mMovie);

        // Set up ribbon hint
        if (mSchedules.size() > 1) {
            // Set hint color
            int mHintColor = getResources().getColor(R.color.blue100);
            mRibbonHint.setBackgroundColor(mHintColor);
            // This background resource replaces the colour set just before it. The cast below
            // needs the drawable to be an AnimationDrawable, otherwise a ClassCastException is
            // thrown.
            mRibbonHint.setBackgroundResource(R.drawable.multi_schedule_anim);
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) mRibbonHint.getBackground();
            frameAnimation.start();

            // Set Day/Time/Channel text colors
            mRibbonDay.setTextColor(mHintColor);
            mRibbonTime.setTextColor(mHintColor);
            mRibbonChannel.setTextColor(mHintColor);

            // Also set again by setMovieScheduleText below.
            mRibbonChannelInfo2.setText(getChannelNumber((Channel) mSchedules.get(mScheduleIndex).getLocation()));

            arrow1.setVisibility(View.VISIBLE);
            arrow2.setVisibility(View.VISIBLE);
            arrow3.setVisibility(View.VISIBLE);

        } else {
            // With a single schedule, the "X of Y" indicator is hidden and the arrows keep their
            // layout visibility.
            mRibbonChannelIndicator.setVisibility(View.GONE);
        }



        setMovieScheduleText();
        mRibbonAddedCount.setText(String.valueOf(mMovie.getUsersAdded()));
        try {
            if (mMovie.getRuntime() != null) {
                int min = Integer.valueOf(mMovie.getRuntime());
                // Runtime is in minutes. For example, "135" shows "2h 15m", and 65 shows "1h 05m".
                mDescLength.setText((min / 60) + "h " + String.format("%02d", min % 60) + "m");
            }
        }catch (NullPointerException | NumberFormatException npe){
            npe.printStackTrace();
            mDescLength.setText("0h 00m");
        }

        mDescSummary.setText(mMovie.getSummary().trim());
        mDescDirector.setText(mMovie.getDirector().trim());
        mDescCast.setText(mMovie.getStarCast().trim());
        mReviewBy.setText(mMovie.getReviewBy().trim());
    }

    /**
     * Finds the index of schedule in mSchedules to be displayed first. Default is 0.
     *
     * @param movie for initial selection
     * @return index of schedule to display
     */
    private int initScheduleIndex(BaseEvent movie) {
        int index = 0;
        if (movie.getActiveSchedule() == null){
            return index;
        } else {
            for (int i = 0; i < mSchedules.size(); i++){
                // The first schedule whose id matches wins. If none match, index stays 0.
                if (mSchedules.get(i).getId() == movie.getActiveSchedule().getId()){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private String getChannelNumber(Channel selectedChannel) {
        SharedPreferences preferences = mActivity.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE);
        int dthProvider = preferences.getInt("dth", 0);
        String selectedDTHChannel;
        // The provider code is read from the "SOFT_FILTERS" preferences under "dth" and defaults
        // to 0. Unknown codes fall back to the same getter as code 0. Code 8 yields "0".
        switch (dthProvider) {
            case 1:
                selectedDTHChannel = selectedChannel.getAirtel();
                break;
            case 0:
                selectedDTHChannel = selectedChannel.getTatasky();
                break;
            case 5:
                selectedDTHChannel = selectedChannel.getHathaway();
                break;
            case 3:
                selectedDTHChannel = selectedChannel.getVideocon();
                break;
            case 2:
                selectedDTHChannel = selectedChannel.getDishtv();
                break;
            case 4:
                selectedDTHChannel = selectedChannel.getReliance();
                break;
            case 6:
                selectedDTHChannel = selectedChannel.getDen();
                break;
            case 7:
                selectedDTHChannel = selectedChannel.getSun();
                break;
            case 8:
                // no provider selected
                selectedDTHChannel = "0";
                break;
            default:
                selectedDTHChannel = selectedChannel.getTatasky();
        }
        // A missing number, "0" or the literal text "null" all give "Ch.000". Otherwise the result
        // is "Ch." followed by the number, e.g. "Ch.105".
        if (selectedDTHChannel!= null && !selectedDTHChannel.equals("0") && !selectedDTHChannel.equalsIgnoreCase("null")) {
            return "Ch." + selectedDTHChannel;
        }
        return "Ch.000";
    }

    /**
     * Updates the ribbon ui with details for the currently active schedule.
     */
    private void setMovieScheduleText() {
        // With no active schedules the ribbon keeps its layout defaults. This early return avoids
        // an index error on an empty list.
        if (mSchedules.size() == 0) {
            return;
        }

        Schedule thisSchedule = mSchedules.get(mScheduleIndex);
        Channel thisChannel = (Channel) thisSchedule.getLocation();
        Calendar thisStart = GregorianCalendar.getInstance();
        thisStart.setTime(thisSchedule.getStart());
        // Locale.US keeps the abbreviation in English, e.g. "Sat".
        mRibbonDay.setText(thisStart.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US));
        mRibbonDate.setText(String.format("%02d", thisStart.get(Calendar.DAY_OF_MONTH)));
        // Calendar.HOUR runs from 0 to 11, so hour 0 is shown as 12. For example, 00:30 shows
        // "12:30" with AM, and 13:05 shows "01:05" with PM.
        mRibbonTime.setText(((String.format("%02d", thisStart.get(Calendar.HOUR))).equals("00") ? "12" : String.format("%02d", thisStart.get(Calendar.HOUR))) + ":" + String.format("%02d", thisStart.get(Calendar.MINUTE)));
        mRibbonAMPM.setText(thisStart.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.US));
        mRibbonChannel.setText(thisChannel.getChannelName());
        mRibbonChannelInfo2.setText(getChannelNumber(thisChannel));
        // provider 8 has no channel numbers
        if (mActivity.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getInt("dth", 0) == 8) {
            mRibbonChannelInfo2.setVisibility(View.GONE);
        }
        // One-based position, e.g. "2/5".
        mRibbonChannelIndicator.setText((mScheduleIndex + 1) + "/" + mSchedules.size());

        mDescLang.setText(thisChannel.getLanguage().trim());
        mDescYear.setText(mMovie.getYear() + "");

        // The badge's maximum equals the number of active schedules.
        mFendavexButton.setBadgeMaxCount(mSchedules.size());
        // A schedule that is not watchlysted always shows the normal state. A watchlysted one
        // shows the confirmed state only when logged in; otherwise the button keeps its current
        // state.
        if (thisSchedule.getWatchlysted() == 0) mFendavexButton.setInitialState(FendavexButton.FendavexState.NORMAL_CONFIRM, getTotalFendavexCount());
        else {
            if(UserAccount.getInstance().isLoggedIn())
                mFendavexButton.setInitialState(FendavexButton.FendavexState.FENDAVEX_CONFIRM, getTotalFendavexCount());
        }
    }
    /**
     * Return the total number of schedules already watchlysted by this user
     *
     * @return the total number of schedules already watchlysted by this user
     */
    private int getTotalFendavexCount() {
        int count = 0;
        for (Schedule s : mSchedules) if (s.getWatchlysted() == 1) count++;
        return count;
    }

    @Override
    public void onRibbonLeftSwipe() {
        // Called by the RibbonTouchDetector when a left swipe occurs on the ribbon.
        if (mSchedules.size() > 1 && isRibbonIdle()) { // There's more than one schedule on the ribbon and animation is in idle state
            // At the last schedule there is no wrap-around; a toast is shown instead. Swipes that
            // arrive while the ribbon is still animating are ignored.
            if (mScheduleIndex < mSchedules.size() - 1) { // The last schedule is not displayed yet
                // The index moves before the animation starts, so that doRibbonLeftAnimation reads
                // the fendavex state of the newly selected schedule. The ribbon text is swapped
                // 200 ms later, while the exit animation is still running.
                mScheduleIndex++;
                doRibbonLeftAnimation();
                // Update the ribbon text while the animation runs
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setMovieScheduleText();
                    }
                }, 200);
            } else CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "Reached Last Schedule", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRibbonRightSwipe() {
        // Called by the RibbonTouchDetector when a right swipe occurs on the ribbon.
        if (mSchedules.size() > 1 && isRibbonIdle()) { // There are multiple Schedules and animation is in idle state
            if (mScheduleIndex > 0) {
                // Mirrors the left swipe: the index moves first, then the animation runs and the
                // text is swapped 200 ms later. At index 0 a toast is shown.
                mScheduleIndex--;
                doRibbonRightAnimation();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setMovieScheduleText();
                    }
                }, 200);
            } else CustomToast.show(mActivity, CustomToast.ToastType.SIMPLE, "Reached First Schedule", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRibbonClick() {
        // A click on the ribbon acts like a left swipe.
        onRibbonLeftSwipe();
    }

    /**
     * Performs the animation for right swipe. <br>
     * Renders the currently visible set of details (day, time, channel) to the right of it, allows newer set to
     * appear from the left.
     */
    private void doRibbonRightAnimation() {
        if (mSchedules.get(mScheduleIndex).getWatchlysted() == 0) mFendavexButton.showNextAnimation(FendavexButton.FendavexState.NORMAL_CONFIRM);
        else mFendavexButton.showNextAnimation(FendavexButton.FendavexState.FENDAVEX_CONFIRM);
        for (final View v : mRibbonAnimatedViews) {
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.ribbon_exit_right);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Each view enters from the left after its own exit-right animation ends.
                    Animation a1 = AnimationUtils.loadAnimation(getActivity(), R.anim.ribbon_enter_left);
                    v.startAnimation(a1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(a);
        }
    }

    /**
     * Same channel-number refresh as onResume. When trailer is true, the trailer button is also
     * dropped.
     */
    public void updateChannel(boolean trailer) {
        mRibbonChannelInfo2.setText(getChannelNumber((Channel) mSchedules.get(mScheduleIndex).getLocation()));
        if (mActivity.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getInt("dth", 0) == 8) {
            mRibbonChannelInfo2.setVisibility(View.GONE);
        } else {
            mRibbonChannelInfo2.setVisibility(View.VISIBLE);
        }
        if (trailer) {
            dropTrailer();
        }
    }

    @Override
    public void onResume() {
        // The provider preference may have changed while the screen was away, so the channel
        // number and its visibility are read again here. During onboarding the trailer button is
        // disabled.
        // With no active schedules the number keeps its layout default, as in setMovieScheduleText.
        if (mSchedules.size() > 0)
            mRibbonChannelInfo2.setText(getChannelNumber((Channel) mSchedules.get(mScheduleIndex).getLocation()));
        if (mActivity.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).getInt("dth", 0) == 8) {
            mRibbonChannelInfo2.setVisibility(View.GONE);
        } else {
            mRibbonChannelInfo2.setVisibility(View.VISIBLE);
        }
        super.onResume();
        if (HeroScreenActivity.PERFORMING_ONBOARDING) {
            mPosterTrailer.setEnabled(false);
        }
    }

    /**
     * @return true if animation for ribbon is in an idle state
     */
    private boolean isRibbonIdle() {
        // Only the day view is checked, because all three ribbon views start their animations
        // together.
        Animation a = mRibbonDayInner.getAnimation();
        return a == null || a.hasEnded();
    }

    /**
     * Performs the animation for left swipe. <br>
     * Renders the currently visible set of details (day, time, channel) to the left of it, allows newer set to
     * appear from the right.
     */
    private void doRibbonLeftAnimation() {
        if (mSchedules.get(mScheduleIndex).getWatchlysted() == 0) mFendavexButton.showNextAnimation(FendavexButton.FendavexState.NORMAL_CONFIRM);
        else mFendavexButton.showNextAnimation(FendavexButton.FendavexState.FENDAVEX_CONFIRM);
        for (final View v : mRibbonAnimatedViews) {
            Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.ribbon_exit_left);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When an exit animation ends, all three ribbon views start the
                    // enter-from-right animation.
                    for (final View vv : mRibbonAnimatedViews) {
                        Animation a1 = AnimationUtils.loadAnimation(getActivity(), R.anim.ribbon_enter_right);
                        vv.startAnimation(a1);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(a);
        }
    }


    private View.OnTouchListener fragmentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean processed = true;
            // Get the action that was done on this touch event
            switch (event.getAction()) {
                // ACTION_DOWN returns true so that this view keeps receiving the matching
                // ACTION_UP.
                case MotionEvent.ACTION_DOWN: {
                    // store the X value when the user's finger was pressed down
                    downX = event.getX();
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    // Get the X value when the user released his/her finger
                    upX = event.getX();
                    // calculate the move
                    float deltaX = downX - upX;

                    // Check if the move was too long, possibly cancelled
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        processed = false;
                        // consider as something else - a swipe for example
                        break;
                    } else {
                        mActivity.toggleActionBar();
                        break;
                    }

                }

                default:
                    processed = false;
                    break;
            }

            return processed;
        }
    };
    public View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stops the fendavex overlay before the card is captured.
            mFendavexButton.stopOverlay();
            shareIt();
        }
    };

    /**
     * Gives JSONObject back to trigger particular event
     *
     * @return triggered JSONObject from here
     */
    private JSONObject triggerEvent() {
        JSONObject eventsToTrigger = new JSONObject();
        JSONArray genreArray = new JSONArray();
        Date date = mSchedules.get(mScheduleIndex).getStart();
        // Milliseconds until the schedule starts. TimeUnit.convert truncates each part.
        long millisRemaining = date.getTime() - System.currentTimeMillis();
        long days = TimeUnit.DAYS.convert(millisRemaining, TimeUnit.MILLISECONDS);
        // The whole days are subtracted so that only the leftover hours are reported. For example,
        // 50 hours until start gives days = 2 and hours = 50 - 48 = 2, sent as "2 Days, 2 Hours".
        long hours = TimeUnit.HOURS.convert(millisRemaining, TimeUnit.MILLISECONDS) - days * 24;
        // The formatter uses the default locale, while the ribbon uses Locale.US.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        String startDay = sdf.format(date);
        DateFormat dateF = DateFormat.getDateInstance();
        String startDate = dateF.format(date);
        sdf = new SimpleDateFormat("HH");
        short startSlot = Short.parseShort(sdf.format(date));
        try {
            eventsToTrigger.put("movie_name", mMovie.getTitle());
            // The date is prefixed with "> ".
            eventsToTrigger.put("airing_date", "> " + startDate);
            // Hours are bucketed into four-hour slots by integer division. For example, a 14:xx
            // start gives 14/4 = 3, so the slot is "12 - 16"; a 03:xx start gives "0 - 4".
            eventsToTrigger.put("airing_slot", ((startSlot / 4) * 4 + " - " + ((startSlot / 4) + 1) * 4));
            eventsToTrigger.put("airing_day", startDay);
            eventsToTrigger.put("channel", ((Channel) mSchedules.get(mScheduleIndex).getLocation()).getChannelName());
            eventsToTrigger.put("language", ((Channel) mSchedules.get(mScheduleIndex).getLocation()).getLanguage());
            eventsToTrigger.put("premiere", mMovie.getPremiere().equals("1") ? "yes" : "no");
            // Genres are split on commas without trimming, so they keep any spaces next to the
            // commas.
            for (String genre : mMovie.getGenre().split(",")) {
                genreArray.put(genre);
            }
            eventsToTrigger.put("genres", genreArray);
            eventsToTrigger.put("schedule", (mScheduleIndex + 1) + "/" + mSchedules.size());
            eventsToTrigger.put("far_ahead", "" + days + " Days, " + hours + " Hours");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return eventsToTrigger;
    }

    public void dropTrailer() {
        Animation popupDownAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_hide);
        Animation dropShadowAnim = AnimationUtils.loadAnimation(mActivity, R.anim.drop_shadow);
        mPosterTrailer.startAnimation(popupDownAnimation);
        shadow.startAnimation(dropShadowAnim);
    }

    public void liftTrailer() {
        Animation popupUpAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_show);
        Animation liftShadowAnim = AnimationUtils.loadAnimation(mActivity, R.anim.lift_shadow);
        mPosterTrailer.startAnimation(popupUpAnimation);
        shadow.startAnimation(liftShadowAnim);
    }

    public void setHeroFragmentListener(HeroFragmentListener listener) {
        mHeroFragmentListener = listener;
    }

    public void startBtnAnim() {
        mFendavexButton.animateOverlay();
    }

    public void stopBtnAnim() {
        mFendavexButton.stopOverlay();
    }

    /**
     * Returns Channel Text to be send to Another Application
     *
     * @return ChannelText
     */
    public String getShareText() {
        String channelName;
        Schedule activeSchedule = mSchedules.get(mScheduleIndex);
        channelName = ((Channel) activeSchedule.getLocation()).getChannelName();

        String textToShare = "";

        //If Movie is airing within the next hour
        if (activeSchedule.isBetween(new Date(System.currentTimeMillis()), new Date(System.currentTimeMillis() + 60 * 60 * 1000))) {
            textToShare = "Hey! You've got to watch " + mMovie.getTitle() + " on " + channelName + " right now."+"\n"+shareCardLink+mMovie.getExtraId();
        }
        //If Movie isn't airing within the next hour
        else {

            int airHH = Integer.parseInt(new SimpleDateFormat("HH").format(activeSchedule.getStart()));
            int airDD = Integer.parseInt(new SimpleDateFormat("dd").format(activeSchedule.getStart()));
            int airMM = Integer.parseInt(new SimpleDateFormat("mm").format(activeSchedule.getStart()));
            short cHH = Short.parseShort(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
            short cDD = Short.parseShort(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
            // Minutes are rounded down to a multiple of ten. For example, 47 becomes 40 and 05
            // becomes 0, which is then shown as "00".
            airMM = airMM - (airMM % 10); // Only Multiples of 10 for minutes

            String minutes = (airMM == 0) ? "00" : (airMM + "");

            // If Movie Airing Day is same as Current Day
            if (cDD == airDD) {
                //If Movie airing at or after the current hour
                if (cHH <= airHH) {
                    //If Movie airing in early morning
                    if (airHH < 4)
                        textToShare = "Hey! Don't miss " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH == 0) ? "12" : (airHH + "")) + ":" + minutes + " am, tonight.";
                    //If Movie airing during the day
                    else if (airHH < 18)
                        textToShare = "Hey! Don't miss " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH < 12) ? ((airHH + ":" + minutes + "am")) : (((airHH == 12) ? 12 : airHH - 12) + ":" + minutes + "pm")) + ", today.";
                    else
                        textToShare = "Hey! Don't miss " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH - 12) + ":" + minutes + " pm, tonight.");
                } else {
                    //If Movie is already airing
                    if (cHH <= airHH + 1)
                        textToShare = "Hey! You've got to watch " + mMovie.getTitle() + " on " + channelName + " right now.";
                    else
                        textToShare = "Hey! Don't miss " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH < 12) ? (((airHH == 0) ? "12" : airHH) + ":" + minutes + "am") : (((airHH == 12) ? 12 : airHH - 12) + ":" + minutes + "pm")) + ", today.";
                }
            }
            //If Movie Airing Day is Next Day
            else if (cDD + 1 == airDD) {
                // Between a current hour above 4 and an air hour below 4, the text says "tonight".
                // A current hour of 4 or less with an air hour of 4 or more gives the weekday/date
                // form instead.
                if (cHH > 4 && airHH < 4) //Movie Airing in early morning
                    textToShare = "Hey! Don't miss " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH == 0) ? "12" : (airHH + "")) + ":" + minutes + " am, tonight.";
                else if (cHH <= 4 && airHH >= 4)
                    textToShare = "Hey! Keep your " + (new SimpleDateFormat("EEEE").format(activeSchedule.getStart())) + ", " + airDD + " " + (new SimpleDateFormat("MMM").format(activeSchedule.getStart())) + " blocked for " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH < 12) ? (airHH + ":" + minutes + "am.") : (((airHH == 12) ? 12 : airHH - 12) + ":" + minutes + "pm."));
                else
                    textToShare = "Hey, Don't forget to watch " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH < 12) ? (((airHH == 0) ? "12" : airHH) + ":" + minutes + "am") : (((airHH == 12) ? 12 : airHH - 12) + ":" + minutes + "pm")) + ", tomorrow.";
            }
            //If Movie is in Future and not within Next Day (has been taken care of by above case)
            else if (cDD + 1 < airDD) {
                textToShare = "Hey! Keep your " + (new SimpleDateFormat("EEEE").format(activeSchedule.getStart())) + ", " + airDD + " " + (new SimpleDateFormat("MMM").format(activeSchedule.getStart())) + " blocked for " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH < 12) ? (((airHH == 0) ? "12" : airHH) + ":" + minutes + "am.") : (((airHH == 12) ? 12 : airHH - 12) + ":" + minutes + "pm.")) ;
            }
            //If Movie has aired in the Past
            else if (cDD > airDD) {
                textToShare = "Hey, do watch " + mMovie.getTitle() + " on " + channelName + " @ " + ((airHH < 12) ? (airHH + ":" + minutes + "am") : (((airHH == 12) ? 12 : airHH - 12) + ":" + minutes + "pm")) + ", " + (new SimpleDateFormat("EEEE").format(activeSchedule.getStart())) + ", " + airDD + " " + (new SimpleDateFormat("MMM").format(activeSchedule.getStart()));
            }

            // Every message built in this branch gets the share link appended. The within-hour
            // branch appends its own link.
            Log.e("Share Link", shareCardLink+mMovie.getExtraId());
            textToShare = textToShare + "\n" + shareCardLink + mMovie.getExtraId();

        }
        return textToShare;
    }

    public void shareIt() {
        mActivity.hideActionBar();
        // From API 23 on, storage access is a runtime permission. When it is already granted, the
        // card is captured 800 ms after hideActionBar. Below API 23 it is captured at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The movie id must parse as a long, otherwise NumberFormatException is
                        // thrown.
                        mActivity.shareCard(getShareText(), Sharer.getDrawingCache(getView()), Long.parseLong(mMovie.getId()));
                    }
                }, 800);

            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            mActivity.shareCard(getShareText(), Sharer.getDrawingCache(getView()), Long.parseLong(mMovie.getId()));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty or denied result shares nothing, and the share is not retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mActivity.shareCard(getShareText(), Sharer.getDrawingCache(getView()), Long.parseLong(mMovie.getId()));
                }
                return;
            }
        }
    }
}
