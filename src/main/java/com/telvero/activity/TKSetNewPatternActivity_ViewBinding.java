/*
 * Binds the seven views of the new-pattern screen into the activity's fields and nulls them on
 * unbind, which may run only once.
 */
package com.telvero.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.widget.LockPatternView;

public class TKSetNewPatternActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private TKSetNewPatternActivity target;

  public TKSetNewPatternActivity_ViewBinding(TKSetNewPatternActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is of another class;
    // resetBtn comes from the btn_reset_set_pass id.
    target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.ok_btn, "field 'okBtn'", Button.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.btn_reset_set_pass, "field 'resetBtn'", Button.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is nulled before the fields, so a second call finds null and throws instead of
    // clearing again.
    TKSetNewPatternActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.patternView = null;
    target.okBtn = null;
    target.cancelBtn = null;
    target.titleMessage = null;
    target.errorMessage = null;
    target.resetBtn = null;
    target.parentLayout = null;
  }
}
