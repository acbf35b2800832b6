/*
 * ButterKnife binder that ButterKnife.bind(this) in TKSetAppLockPatternActivity uses to fill its
 * five package-private view fields. The constructor looks up each view by ID under the given
 * source view, and unbind clears them again.
 */
package com.telvero.activity.applock;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.widget.LockPatternView;

public class TKSetAppLockPatternActivity_ViewBinding implements Unbinder {
  private TKSetAppLockPatternActivity target;

  public TKSetAppLockPatternActivity_ViewBinding(TKSetAppLockPatternActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the ID is absent or the view
    // has a different type.
    target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call sets target to null before clearing the
    // fields.
    TKSetAppLockPatternActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternView = null;
    target.okBtn = null;
    target.cancelBtn = null;
    target.titleMessage = null;
    target.errorMessage = null;
  }
}
