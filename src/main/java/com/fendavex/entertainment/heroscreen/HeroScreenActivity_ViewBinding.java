/*
 * Connects a HeroScreenActivity to its layout. The constructor finds each required view by id and
 * stores it in the activity's fields, attaches debounced click listeners that call goToFirst and
 * showMenu, and loads four animations into the activity. unbind undoes the view work: it clears
 * the view fields and detaches both listeners. It can run only once, because a second call finds
 * target null and throws.
 */
package com.fendavex.entertainment.heroscreen;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fendavex.entertainment.R;

public class HeroScreenActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity that receives the bindings. unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  private HeroScreenActivity target;

  /**
   * Holds the up button so unbind can remove its click listener.
   */
  private View view2131296305;

  /**
   * Holds the menu view so unbind can remove its click listener; no activity field stores this
   * view.
   */
  private View view2131296296;

  @UiThread
  public HeroScreenActivity_ViewBinding(HeroScreenActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeroScreenActivity_ViewBinding(final HeroScreenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted text names the field in that
    // error.
    target.actionBar = Utils.findRequiredView(source, R.id.heroActionBar, "field 'actionBar'");
    target.mCardWrapper = Utils.findRequiredViewAsType(source, R.id.heroCardWrapper, "field 'mCardWrapper'", ViewGroup.class);
    target.mActionBarText = Utils.findRequiredViewAsType(source, R.id.action_text, "field 'mActionBarText'", TextView.class);
    // One view backs both the actionUp field and the goToFirst click, so it is looked up once and
    // then cast to ImageButton.
    view = Utils.findRequiredView(source, R.id.action_up, "field 'actionUp' and method 'goToFirst'");
    target.actionUp = Utils.castView(view, R.id.action_up, "field 'actionUp'", ImageButton.class);
    view2131296305 = view;
    // DebouncingOnClickListener ignores clicks that follow another in quick succession, so a fast
    // double tap calls goToFirst once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFirst();
      }
    });
    target.onboardText = Utils.findRequiredViewAsType(source, R.id.onBoardtext, "field 'onboardText'", TextView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.gotIt, "field 'ok'", TextView.class);
    target.onBoardOverlay = Utils.findRequiredViewAsType(source, R.id.containerOverlay, "field 'onBoardOverlay'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.action_menu, "method 'showMenu'");
    view2131296296 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMenu();
      }
    });

    // The animations load from the source view's context and are assigned to the activity.
    Context context = source.getContext();
    target.hideContentAnimation = AnimationUtils.loadAnimation(context, R.anim.hero_hide_content);
    target.showContentAnimation = AnimationUtils.loadAnimation(context, R.anim.hero_show_content);
    target.hideActionBar = AnimationUtils.loadAnimation(context, R.anim.hero_actionbar_exit);
    target.showActionBar = AnimationUtils.loadAnimation(context, R.anim.hero_actionbar_enter);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeroScreenActivity target = this.target;
    // A second unbind fails here instead of dereferencing the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.mCardWrapper = null;
    target.mActionBarText = null;
    target.actionUp = null;
    target.onboardText = null;
    target.ok = null;
    target.onBoardOverlay = null;
    target.mSwipeRefreshLayout = null;

    // Removing the listeners stops the views from keeping callbacks into the cleared activity.
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296296.setOnClickListener(null);
    view2131296296 = null;
  }
}
