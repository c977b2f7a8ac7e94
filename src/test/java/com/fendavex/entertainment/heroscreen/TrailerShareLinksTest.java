/*
 * Drives a home-screen card's trailer and share buttons and the intents that jump to a card,
 * checking what each one starts or shows. Every test opens the home screen in the setup method and
 * acts on its first card. Trailer tests rebuild the activity that the card started from the
 * recorded intent. Share tests grant storage permission first, then wait for the chooser intent,
 * whose inner intent carries the text and image. The link test sends four intents to the same
 * activity in turn, so each assertion relies on where the pager was left by the one before.
 */
package com.fendavex.entertainment.heroscreen;

import static com.fendavex.entertainment.heroscreen.HeroHost.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;
import com.fendavex.entertainment.components.sharer.Sharer;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.loginscreen.LoginScreenActivity;
import com.fendavex.entertainment.trailer.TrailerActivity;
import com.google.android.youtube.player.YouTubePlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import com.fendavex.entertainment.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A card's trailer and share buttons, and links that open a card.
 */
@RunWith(RobolectricTestRunner.class)
public class TrailerShareLinksTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Shared by every test; the setup method assigns it before each test runs.
     */
    private HeroScreenActivity hero;

    @Before
    public void open() throws Exception {
        hero = HeroHost.open(0, true).get();
    }

    /**
     * The player sits in a private field, so it is read reflectively; a rename of that field
     * breaks this helper with NoSuchFieldException.
     */
    private static YouTubePlayer player(TrailerActivity trailer) throws Exception {
        Field player = TrailerActivity.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return (YouTubePlayer) player.get(trailer);
    }

    @Test
    public void trailerPlaysTheCardsVideoAndBackLeavesFullscreenFirst() throws Exception {
        card(0).getView().findViewById(R.id.heroPosterTrailer).performClick();
        // The trailer button only records a start request, so the test builds the trailer activity
        // itself from the intent the card produced.
        Intent started = shadowOf(hero).getNextStartedActivity();
        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class, started).setup().get();
        // The condition never holds, so this just runs the main looper for the full 200 ms so the
        // player can start.
        MainLooper.idleUntil(() -> false, 200);
        assertEquals("The Long Night Over Harbour", ((TextView) trailer.findViewById(R.id.trailerTitleLine1)).getText().toString());
        // A visible second line means the card's title is split over two title lines.
        assertEquals(View.VISIBLE, trailer.findViewById(R.id.trailerTitleLine2).getVisibility());
        YouTubePlayer player = player(trailer);
        assertTrue(player.isPlaying());

        player.setFullscreen(true);
        assertEquals(View.GONE, trailer.findViewById(R.id.trailerTitleBar).getVisibility());
        // Back is pressed while still fullscreen; the player must stop and the activity must
        // finish.
        trailer.onBackPressed();
        assertFalse(player.isPlaying());
        assertTrue(trailer.isFinishing());
    }

    @Test
    public void trailerWithoutAVideoCloses() {
        // A bare intent with no video extras: the activity must decide to finish during create,
        // before start or resume.
        TrailerActivity trailer = Robolectric.buildActivity(TrailerActivity.class,
                new Intent(hero, TrailerActivity.class)).create().get();
        assertTrue(trailer.isFinishing());
    }

    @Test
    public void shareCapturesTheCardAndOpensTheChooserWithTheAiringText() throws Exception {
        // Granted before the click because the share writes the captured card image to a file,
        // which is checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(0).getView().findViewById(R.id.shareCard).performClick();
        MainLooper.idleUntil(() -> shadowOf(hero).peekNextStartedActivity() != null, 15_000);
        Intent chooser = shadowOf(hero).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The event id is expected in the shared text; passing the text as the assertion message
        // shows it when the check fails.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("7713"));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-zero length shows the card was actually captured into the file rather than an
        // empty one being attached.
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void sharerOpensTheChooserAfterANamedAppWithTheImageAsAList() {
        Uri image = Uri.fromFile(new File("share_image.jpeg"));
        // The first call names an app and the second does not; the first activity started for a
        // result must still be a chooser.
        Sharer.shareCard(hero, "Fendavex", "", image, "facebook", 7713);
        Sharer.shareCard(hero, "Fendavex", "", image, "any", 7713);
        Intent chooser = shadowOf(hero).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The image is expected as a one-element list under EXTRA_STREAM, not as a single
        // parcelable.
        assertEquals(Collections.singletonList(image), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aNoonAiringIsSharedAsPm() {
        HeroScreenFragment card = (HeroScreenFragment) card(0);
        // The card's schedules and current index are private, so they are read reflectively and
        // the current schedule is edited in place.
        List<Schedule> schedules = ReflectionHelpers.getField(card, "mSchedules");
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow at 12:00 keeps the airing in the future; noon must be written as 12:00pm, not
        // 12:00am or 0:00.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        schedules.get((Integer) ReflectionHelpers.getField(card, "mScheduleIndex")).setStart(noon.getTime());
        assertTrue(card.getShareText(), card.getShareText().contains(" @ 12:00pm"));
    }

    @Test
    public void bottomSheetPickerStartsThePickedApp() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        ComponentName app = new ComponentName("com.example.chat", "com.example.chat.Share");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(0).getView().findViewById(R.id.shareCard).performClick();
        MainLooper.idleUntil(() -> shadowOf(hero).peekNextStartedActivity() != null, 15_000);
        Intent shareIntent = shadowOf(hero).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share intent is taken from the chooser started by the normal share flow and handed
        // to the bottom-sheet path directly.
        Sharer.shareBelowM(hero, shareIntent);
        ViewGroup sheet = (ViewGroup) ((ViewGroup) hero.findViewById(R.id.bottomsheet)).getChildAt(1);
        // The test expects the registered app's entry at this position inside the sheet; clicking
        // it must start that app with the same text.
        sheet.getChildAt(1).performClick();
        Intent started = shadowOf(hero).getNextStartedActivity();
        assertEquals(app, started.getComponent());
        assertEquals(shareIntent.getStringExtra(Intent.EXTRA_TEXT), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void linksScrollToTheirCardOrSayItHasFinished() throws Exception {
        HeroViewPager pager = hero.findViewById(R.id.heroCardPager);
        // A view link carries a movie number; the pager must move off its first page to the card
        // that number resolves to, whose id differs from the number in the link.
        hero.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://movies.example/tv/movie/7760")));
        MainLooper.idleUntil(() -> pager.getCurrentItem() != 0, 15_000);
        assertEquals("10222", HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList().get(pager.getCurrentItem()).getId());

        // A notification-style intent names the card by id; the fixed 500 ms wait gives the pager
        // time to scroll.
        hero.onNewIntent(new Intent(hero, HeroScreenActivity.class).putExtra("parent", "notification_service")
                .putExtra("open_up_card", "10077"));
        MainLooper.idleUntil(() -> false, 500);
        assertEquals("10077", HeroScreenActivity.heroCardPagerAdapter.getOriginalEventList().get(pager.getCurrentItem()).getId());

        // A link to a movie that is not in the card list must show a dialog saying it has finished
        // playing.
        hero.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://movies.example/tv/movie/1")));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("finished playing"));

        // An action intent with an event id must send the user to the login screen for a result
        // when no login has happened in this test.
        hero.onNewIntent(new Intent(hero, HeroScreenActivity.class).putExtra("action", 1).putExtra("event_id", 7713));
        assertEquals(LoginScreenActivity.class.getName(),
                shadowOf(hero).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
