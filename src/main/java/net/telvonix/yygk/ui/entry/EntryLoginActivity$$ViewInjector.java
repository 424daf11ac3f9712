/*
 * Binds views for EntryLoginActivity in ButterKnife's generated style. It fills the username,
 * password and set-IP fields from the layout and routes login-button clicks to onLoginClick. reset
 * only clears those fields.
 */
package net.telvonix.yygk.ui.entry;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.yygk.R;

public class EntryLoginActivity$$ViewInjector<T extends net.telvonix.yygk.ui.entry.EntryLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout. The quoted description names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.activity_login_et_username, "field 'userNameView'");
    target.userNameView = (EditText) finder.castView(view, R.id.activity_login_et_username, "field 'userNameView'");
    view = finder.findRequiredView(source, R.id.activity_login_et_password, "field 'passwordView'");
    target.passwordView = (EditText) finder.castView(view, R.id.activity_login_et_password, "field 'passwordView'");
    view = finder.findRequiredView(source, R.id.im_setip, "field 'setIp'");
    target.setIp = (ImageView) finder.castView(view, R.id.im_setip, "field 'setIp'");
    view = finder.findRequiredView(source, R.id.activity_login_btn_login, "method 'onLoginClick'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // starts one login rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick(p0);
        }
      });
  }

  /**
   * Only the three view fields are nulled; the click listener stays on the button.
   */
  @Override public void reset(T target) {
    target.userNameView = null;
    target.passwordView = null;
    target.setIp = null;
  }
}
