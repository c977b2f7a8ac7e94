package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fendavex.entertainment.Constants;
import com.fendavex.entertainment.MainLooper;
import com.fendavex.entertainment.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the hero screen the way a returning user does (intro seen, a DTH provider chosen) and
 * waits until the backend's catalogue shows as cards.
 */
public final class HeroHost {

    public static ActivityController<HeroScreenActivity> open(int dthProvider, boolean introSeen) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Constants.USER_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.USER_PREF_INTRO, introSeen).commit();
        app.getSharedPreferences("SOFT_FILTERS", Context.MODE_PRIVATE).edit().putInt("dth", dthProvider).commit();
        ActivityController<HeroScreenActivity> controller = Robolectric.buildActivity(HeroScreenActivity.class).setup();
        awaitCards(controller.get());
        return controller;
    }

    /** Waits until the latest fetch has shown its cards (after opening, a login or a refresh). */
    public static void awaitCards(HeroScreenActivity hero) throws InterruptedException {
        MainLooper.idleUntil(() -> hero.findViewById(R.id.waitIndicator).getVisibility() == View.GONE
                && card(0) != null && card(0).getView() != null && card(0).getView().getHeight() > 0, 30_000);
    }

    public static Fragment card(int position) {
        return HeroScreenActivity.heroCardPagerAdapter.getRegisteredFragment(position);
    }

    public static String text(Fragment card, int id) {
        return ((android.widget.TextView) card.getView().findViewById(id)).getText().toString();
    }
}
