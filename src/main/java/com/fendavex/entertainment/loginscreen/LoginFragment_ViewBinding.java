/*
 * Fills a LoginFragment's view fields and animations from an inflated layout, then clears the view
 * fields again on unbind. The constructor looks up each view by id under the source view, then
 * loads four animations with that view's context. unbind may run only once, since it drops the
 * stored target and a second call throws.
 */
package com.fendavex.entertainment.loginscreen;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fendavex.entertainment.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    // The target is kept so that unbind can later reset the same fragment's fields.
    this.target = target;
        // Binding UI elemnts
        target.loginBtnFB = Utils.findRequiredViewAsType(source, R.id.loginBtnFB,
            "field 'loginBtnFB'", Button.class);
        target.loginBtnGoogle = Utils.findRequiredViewAsType(source, R.id.loginBtnGoogle,
            "field 'loginBtnGoogle'", Button.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton,
            "field 'backButton'", ImageButton.class);
        // These three are bound as plain View, so no type cast is checked for them.
        target.mLoginOverlay = Utils.findRequiredView(source, R.id.loginOverlay, "field 'mLoginOverlay'");
        target.mLoginPopup = Utils.findRequiredView(source, R.id.loginPopup, "field 'mLoginPopup'");
        target.mLoginBtnRow = Utils.findRequiredView(source, R.id.loginBtnRow, "field 'mLoginBtnRow'");
        target.mLoginMsg = Utils.findRequiredViewAsType(source, R.id.loginWelcomeMsg, "field 'mLoginMsg'",TextView.class);

        // Binding animations
        Context context = source.getContext();
        target.animButtonRow = AnimationUtils.loadAnimation(context, R.anim.login_btn_row_exit);
        target.animPopup = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        target.animOverlay = AnimationUtils.loadAnimation(context, R.anim.enter_fadein);
        target.animNoLogin = AnimationUtils.loadAnimation(context, R.anim.exit_to_left);
    }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here rather than doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are reset here; the animation fields keep the objects loaded in the
    // constructor.
    target.loginBtnFB = null;
    target.loginBtnGoogle = null;
    target.backButton = null;
      target.mLoginOverlay = null;
      target.mLoginPopup = null;
      target.mLoginBtnRow = null;
      target.mLoginMsg = null;
  }
}
