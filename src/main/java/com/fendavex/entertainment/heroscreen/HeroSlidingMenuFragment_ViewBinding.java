/*
 * Connects a HeroSlidingMenuFragment to the view it is given. The nine menu items, the invite
 * text, the filter view, the profile picture and the profile area are found by id and stored in
 * the fragment's fields. The language enter and exit animations load from that view's context. No
 * click listeners are attached here. unbind clears the view fields and sets target to null, so a
 * second call throws.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendavex.entertainment.R;

public class HeroSlidingMenuFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment receiving the views; it is null after unbind.
   */
  private HeroSlidingMenuFragment target;

  @UiThread
  public HeroSlidingMenuFragment_ViewBinding(HeroSlidingMenuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws both when the id is missing and when the view is not a
    // HeroMenuItem.
    target.mHeroMenuAll = Utils.findRequiredViewAsType(source, R.id.heroMenuAll, "field 'mHeroMenuAll'", HeroMenuItem.class);
    target.mHeroMenuNow = Utils.findRequiredViewAsType(source, R.id.heroMenuNow, "field 'mHeroMenuNow'", HeroMenuItem.class);
    target.mHeroMenuToday = Utils.findRequiredViewAsType(source, R.id.heroMenuToday, "field 'mHeroMenuToday'", HeroMenuItem.class);
    target.mHeroMenuTomorrow = Utils.findRequiredViewAsType(source, R.id.heroMenuTomorrow, "field 'mHeroMenuTomorrow'", HeroMenuItem.class);
    target.mHeroMenuLater = Utils.findRequiredViewAsType(source, R.id.heroMenuLater, "field 'mHeroMenuLater'", HeroMenuItem.class);
    target.mHeroMenuTrending = Utils.findRequiredViewAsType(source, R.id.heroMenuTrending, "field 'mHeroMenuTrending'", HeroMenuItem.class);
    target.mHeroMenuWeekend = Utils.findRequiredViewAsType(source, R.id.heroMenuWeekend, "field 'mHeroMenuWeekend'", HeroMenuItem.class);
    target.mHeroMenuPremiere = Utils.findRequiredViewAsType(source, R.id.heroMenuPremiere, "field 'mHeroMenuPremiere'", HeroMenuItem.class);
    target.mHeroMenuFendavex = Utils.findRequiredViewAsType(source, R.id.heroMenuFendavex, "field 'mHeroMenuFendavex'", HeroMenuItem.class);
    target.inviteFriends = Utils.findRequiredViewAsType(source, R.id.invite, "field 'inviteFriends'", TextView.class);
    // This view is stored as a plain View, with no type check.
    target.mHeroMenuFilter = Utils.findRequiredView(source, R.id.swMenuFilters, "field 'mHeroMenuFilter'");
    target.mMenuUserPic = Utils.findRequiredViewAsType(source, R.id.ivMenuProfilePic, "field 'mMenuUserPic'", ImageView.class);
    target.mUserProfileArea = Utils.findRequiredView(source, R.id.userProfileArea, "field 'mUserProfileArea'");

    // Uses the source view's context, so the animations are ready as soon as the constructor
    // returns.
    Context context = source.getContext();
    target.langEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.lang_enter_down);
    target.langExitAnimation = AnimationUtils.loadAnimation(context, R.anim.lang_exit_up);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeroSlidingMenuFragment target = this.target;
    // Guards against a second unbind, which would otherwise clear fields of a fragment no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeroMenuAll = null;
    target.mHeroMenuNow = null;
    target.mHeroMenuToday = null;
    target.mHeroMenuTomorrow = null;
    target.mHeroMenuLater = null;
    target.mHeroMenuTrending = null;
    target.mHeroMenuWeekend = null;
    target.mHeroMenuPremiere = null;
    target.mHeroMenuFendavex = null;
    target.inviteFriends = null;
    target.mHeroMenuFilter = null;
    target.mMenuUserPic = null;
    target.mUserProfileArea = null;
  }
}
