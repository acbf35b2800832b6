/*
 * ButterKnife-style binder for ALSettingsActivity. The constructor looks up each bound view by id
 * inside the source view and stores it in the matching field of the activity; unbind clears those
 * fields again. findRequiredViewAsType fails when an id is absent or the view has a different
 * type, and the field-name string appears in that error message. unbind may run only once: it
 * nulls its own target first, so a second call throws IllegalStateException.
 */
package com.telvero.activity.applock;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

public class ALSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; null means the bindings were already cleared.
   */
  private ALSettingsActivity target;

  public ALSettingsActivity_ViewBinding(ALSettingsActivity target, View source) {
    this.target = target;

    // The quoted field name serves only the error message when this required view cannot be found
    // or cast.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.imbBack, "field 'backButton'", ImageButton.class);
    target.lrSetApplockPassword = Utils.findRequiredViewAsType(source, R.id.lrSetApplockPassword, "field 'lrSetApplockPassword'", RelativeLayout.class);
    target.llSaveMode = Utils.findRequiredViewAsType(source, R.id.llSaveMode, "field 'llSaveMode'", RelativeLayout.class);
    target.switchSaveMode = Utils.findRequiredViewAsType(source, R.id.switchSaveMode, "field 'switchSaveMode'", SwitchCompat.class);
    target.lrAlertSound = Utils.findRequiredViewAsType(source, R.id.lrAlertSound, "field 'lrAlertSound'", RelativeLayout.class);
    target.switchAlertSound = Utils.findRequiredViewAsType(source, R.id.switchAlertSound, "field 'switchAlertSound'", SwitchCompat.class);
    target.lrEnableAppLock = Utils.findRequiredViewAsType(source, R.id.lrEnableAppLock, "field 'lrEnableAppLock'", RelativeLayout.class);
    target.switchEnableApplock = Utils.findRequiredViewAsType(source, R.id.switchEnableApplock, "field 'switchEnableApplock'", SwitchCompat.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menuBtn'", ImageButton.class);
    target.llAutoFarvoriteApp = Utils.findRequiredViewAsType(source, R.id.llAutoFarvoriteApp, "field 'llAutoFarvoriteApp'", RelativeLayout.class);
    target.switchAutoFarvoriteApp = Utils.findRequiredViewAsType(source, R.id.switchAutoFarvoriteApp, "field 'switchAutoFarvoriteApp'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    ALSettingsActivity target = this.target;
    // Guards against a double unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the activity no longer holds its views after unbinding.
    target.backButton = null;
    target.lrSetApplockPassword = null;
    target.llSaveMode = null;
    target.switchSaveMode = null;
    target.lrAlertSound = null;
    target.switchAlertSound = null;
    target.lrEnableAppLock = null;
    target.switchEnableApplock = null;
    target.menuBtn = null;
    target.llAutoFarvoriteApp = null;
    target.switchAutoFarvoriteApp = null;
  }
}
