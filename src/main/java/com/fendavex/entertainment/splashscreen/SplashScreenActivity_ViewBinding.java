/*
 * Binds the splash activity's three views and three animations by resource id, and clears the view
 * fields on unbind. The activity reaches it through ButterKnife.bind(this) in onCreate.
 */
package com.fendavex.entertainment.splashscreen;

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

public class SplashScreenActivity_ViewBinding implements Unbinder {
  private SplashScreenActivity target;

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target) {
    // The one-argument form uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashScreenActivity_ViewBinding(SplashScreenActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has a different type, so
    // the layout must contain all three ids.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.splashLogo, "field 'ivLogo'", ImageView.class);
    target.mLoaderIcon = Utils.findRequiredViewAsType(source, R.id.splashLoader, "field 'mLoaderIcon'", ImageView.class);
    target.mLoaderText = Utils.findRequiredViewAsType(source, R.id.splashText, "field 'mLoaderText'", TextView.class);
    Context context = source.getContext();
    // Each animation is loaded from the source view's context.
    target.mLoaderIconAnim = AnimationUtils.loadAnimation(context, R.anim.loader_scale_loop);
    target.AnimEnter = AnimationUtils.loadAnimation(context, R.anim.splash_text_enter);
    target.AnimExit = AnimationUtils.loadAnimation(context, R.anim.splash_text_exit);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashScreenActivity target = this.target;
    // A second call to unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the animation fields keep their objects.
    target.ivLogo = null;
    target.mLoaderIcon = null;
    target.mLoaderText = null;
  }
}
