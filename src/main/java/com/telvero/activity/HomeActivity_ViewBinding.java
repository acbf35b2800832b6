/*
 * Fills seventeen view fields of HomeActivity from a root view and nulls them on unbind, giving
 * the activity its lock and notification switches, menu buttons, labels, pager and root layout
 * without lookups of its own.
 */
package com.telvero.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.view.SwitchCompatFix;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Several ids differ from the field names: menuStyles and tvMenuStyles use the menuLockStyle
   * ids, enableLockLayout uses btn_enable_lock, viewPager uses pager, and enableNotiSwitch uses
   * SwithcEnableNoti, so renaming either side means changing this mapping.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Lookups fail fast: findRequiredViewAsType throws if an id is absent from the layout or the
    // view is not of the requested type, naming the field in the message.
    target.rootHomeActivity = Utils.findRequiredViewAsType(source, R.id.rootHomeActivity, "field 'rootHomeActivity'", RelativeLayout.class);
    target.switcherEnableLock = Utils.findRequiredViewAsType(source, R.id.switcherEnableLock, "field 'switcherEnableLock'", SwitchCompatFix.class);
    target.detailTextScreen = Utils.findRequiredViewAsType(source, R.id.detailTextScreen, "field 'detailTextScreen'", TextView.class);
    target.enableLockLayout = Utils.findRequiredViewAsType(source, R.id.btn_enable_lock, "field 'enableLockLayout'", RelativeLayout.class);
    target.menuTheme = Utils.findRequiredViewAsType(source, R.id.menuTheme, "field 'menuTheme'", ImageButton.class);
    target.menuWallpaper = Utils.findRequiredViewAsType(source, R.id.menuWallpaper, "field 'menuWallpaper'", ImageButton.class);
    target.menuSettings = Utils.findRequiredViewAsType(source, R.id.menuSettings, "field 'menuSettings'", ImageButton.class);
    target.menuTools = Utils.findRequiredViewAsType(source, R.id.menuTools, "field 'menuTools'", ImageButton.class);
    target.menuStyles = Utils.findRequiredViewAsType(source, R.id.menuLockStyle, "field 'menuStyles'", ImageButton.class);
    target.tvMenuTheme = Utils.findRequiredViewAsType(source, R.id.tvMenuTheme, "field 'tvMenuTheme'", TextView.class);
    target.tvMenuSettings = Utils.findRequiredViewAsType(source, R.id.tvMenuSettings, "field 'tvMenuSettings'", TextView.class);
    target.tvMenuWallpaper = Utils.findRequiredViewAsType(source, R.id.tvMenuWallpaper, "field 'tvMenuWallpaper'", TextView.class);
    target.tvMenuStyles = Utils.findRequiredViewAsType(source, R.id.tvMenuLockStyle, "field 'tvMenuStyles'", TextView.class);
    target.tvMenuTools = Utils.findRequiredViewAsType(source, R.id.tvMenuTools, "field 'tvMenuTools'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.notiLayout = Utils.findRequiredViewAsType(source, R.id.notiLayout, "field 'notiLayout'", RelativeLayout.class);
    target.enableNotiSwitch = Utils.findRequiredViewAsType(source, R.id.SwithcEnableNoti, "field 'enableNotiSwitch'", SwitchCompatFix.class);
  }

  @Override
  public void unbind() {
    // Taking the target into a local and clearing the field first makes a repeated unbind throw
    // rather than run twice; nulling the fields then stops the activity holding the views.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootHomeActivity = null;
    target.switcherEnableLock = null;
    target.detailTextScreen = null;
    target.enableLockLayout = null;
    target.menuTheme = null;
    target.menuWallpaper = null;
    target.menuSettings = null;
    target.menuTools = null;
    target.menuStyles = null;
    target.tvMenuTheme = null;
    target.tvMenuSettings = null;
    target.tvMenuWallpaper = null;
    target.tvMenuStyles = null;
    target.tvMenuTools = null;
    target.viewPager = null;
    target.notiLayout = null;
    target.enableNotiSwitch = null;
  }
}
