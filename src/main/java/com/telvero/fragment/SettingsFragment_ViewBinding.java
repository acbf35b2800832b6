/*
 * Binds the views of a SettingsFragment's inflated layout into its fields and clears them again,
 * in the form ButterKnife's Unbinder expects. The constructor looks every field up by resource id
 * in the source view at once, so the layout must be fully inflated before it runs; unbind later
 * nulls the same fields and may run only once per instance. Each field is assigned in the
 * constructor and cleared in unbind in the same order, so adding or removing a view means editing
 * both lists.
 */
package com.telvero.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.view.SwitchCompatFix;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; its null value afterwards is what
   * marks the bindings as cleared.
   */
  private SettingsFragment target;

  /**
   * source is the root the ids are searched under; findRequiredViewAsType throws
   * IllegalStateException when an id is missing, naming the field with the quoted text passed in,
   * so a layout lacking one of these ids fails here rather than later on a null field.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Most settings are bound as a RelativeLayout from a btn_ id, followed where present by a
    // SwitchCompatFix from its own id; the class argument makes the lookup cast the view and throw
    // IllegalStateException if the view has another type.
    target.enable_lock = Utils.findRequiredViewAsType(source, R.id.btn_enable_lock, "field 'enable_lock'", RelativeLayout.class);
    target.enable_lock_cb = Utils.findRequiredViewAsType(source, R.id.enableLock, "field 'enable_lock_cb'", SwitchCompatFix.class);
    target.setPinOnStatus = Utils.findRequiredViewAsType(source, R.id.btn_set_pin_on_status, "field 'setPinOnStatus'", RelativeLayout.class);
    target.enable_pin_on_status_cb = Utils.findRequiredViewAsType(source, R.id.enablePinOnStatus, "field 'enable_pin_on_status_cb'", SwitchCompatFix.class);
    // Rows such as this one have no switch bound next to them.
    target.remove_system_lock = Utils.findRequiredViewAsType(source, R.id.btn_remove_system_lock, "field 'remove_system_lock'", RelativeLayout.class);
    target.languageSetting = Utils.findRequiredViewAsType(source, R.id.btn_custom_language, "field 'languageSetting'", RelativeLayout.class);
    target.show_custom_text = Utils.findRequiredViewAsType(source, R.id.btn_show_custom_text, "field 'show_custom_text'", RelativeLayout.class);
    target.enable_show_text_cb = Utils.findRequiredViewAsType(source, R.id.enableshowCustomText, "field 'enable_show_text_cb'", SwitchCompatFix.class);
    target.customTextColorLayout = Utils.findRequiredViewAsType(source, R.id.btn_custom_text_color, "field 'customTextColorLayout'", RelativeLayout.class);
    // findRequiredView, with no class argument, returns a plain View; this field and the views
    // bound the same way from date_color and clock_color expose only View's API.
    target.showcustomtextcolor = Utils.findRequiredView(source, R.id.custom_text_color, "field 'showcustomtextcolor'");
    target.btn_show_date_time = Utils.findRequiredViewAsType(source, R.id.btn_show_date_time, "field 'btn_show_date_time'", RelativeLayout.class);
    target.enable_show_date_time = Utils.findRequiredViewAsType(source, R.id.enableDateTime, "field 'enable_show_date_time'", SwitchCompatFix.class);
    // This switch is bound without a RelativeLayout of its own next to it.
    target.enable_hide_status_bar = Utils.findRequiredViewAsType(source, R.id.enableHideStatusBar, "field 'enable_hide_status_bar'", SwitchCompatFix.class);
    target.dateColorLayout = Utils.findRequiredViewAsType(source, R.id.btn_date_color, "field 'dateColorLayout'", RelativeLayout.class);
    target.showcustomdatetextcolor = Utils.findRequiredView(source, R.id.date_color, "field 'showcustomdatetextcolor'");
    target.clockColorLayout = Utils.findRequiredViewAsType(source, R.id.btn_clock_color, "field 'clockColorLayout'", RelativeLayout.class);
    target.showcustomclocktextcolor = Utils.findRequiredView(source, R.id.clock_color, "field 'showcustomclocktextcolor'");
    target.showClockModelayout = Utils.findRequiredViewAsType(source, R.id.btn_clock_mode, "field 'showClockModelayout'", RelativeLayout.class);
    target.enableSwitch24hMode = Utils.findRequiredViewAsType(source, R.id.enable_24h_mode, "field 'enableSwitch24hMode'", SwitchCompatFix.class);
    target.networkName = Utils.findRequiredViewAsType(source, R.id.btn_network_name, "field 'networkName'", RelativeLayout.class);
    // networkNameText and slideToUnlockText are TextViews bound right after their rows, so the
    // fragment can set their text.
    target.networkNameText = Utils.findRequiredViewAsType(source, R.id.networkNameText, "field 'networkNameText'", TextView.class);
    // Bound as Spinner, so the view with id fontSpinner must be a Spinner or a subclass.
    target.fontSpinner = Utils.findRequiredViewAsType(source, R.id.fontSpinner, "field 'fontSpinner'", Spinner.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.btn_set_notification, "field 'notification'", RelativeLayout.class);
    target.enable_noti_switch = Utils.findRequiredViewAsType(source, R.id.enable_notification, "field 'enable_noti_switch'", SwitchCompatFix.class);
    target.btnGoToSetApp = Utils.findRequiredViewAsType(source, R.id.btn_go_to_set_app, "field 'btnGoToSetApp'", RelativeLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", RelativeLayout.class);
    target.rateLayout = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'rateLayout'", RelativeLayout.class);
    target.btntHowToUse = Utils.findRequiredViewAsType(source, R.id.btn_how_to_use, "field 'btntHowToUse'", RelativeLayout.class);
    target.btn_privacy = Utils.findRequiredViewAsType(source, R.id.btn_privacy, "field 'btn_privacy'", RelativeLayout.class);
    target.enable_privacy_cb = Utils.findRequiredViewAsType(source, R.id.enable_privacy, "field 'enable_privacy_cb'", SwitchCompatFix.class);
    target.slideToUnlock = Utils.findRequiredViewAsType(source, R.id.btn_slide_to_unlock_text, "field 'slideToUnlock'", RelativeLayout.class);
    target.slideToUnlockText = Utils.findRequiredViewAsType(source, R.id.slideToUnlockText, "field 'slideToUnlockText'", TextView.class);
    target.unlock_vibrate = Utils.findRequiredViewAsType(source, R.id.btn_unlock_vibrate, "field 'unlock_vibrate'", RelativeLayout.class);
    target.enable_vibrate_cb = Utils.findRequiredViewAsType(source, R.id.enableUnlockVibrate, "field 'enable_vibrate_cb'", SwitchCompatFix.class);
    // Field name and id differ here: show_custom_font is the TextView with id fontText.
    target.show_custom_font = Utils.findRequiredViewAsType(source, R.id.fontText, "field 'show_custom_font'", TextView.class);
    target.detailTextScreen = Utils.findRequiredViewAsType(source, R.id.detailTextScreen, "field 'detailTextScreen'", TextView.class);
    target.btnHelp = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'btnHelp'", RelativeLayout.class);
    target.updateapp = Utils.findRequiredViewAsType(source, R.id.btn_updateapp, "field 'updateapp'", RelativeLayout.class);
    target.autoUpdateappLayout = Utils.findRequiredViewAsType(source, R.id.btn_auto_update_app, "field 'autoUpdateappLayout'", RelativeLayout.class);
    target.enableAutoUpdate = Utils.findRequiredViewAsType(source, R.id.enableAutoUpdateApp, "field 'enableAutoUpdate'", SwitchCompatFix.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.btn_feedback, "field 'feedback'", RelativeLayout.class);
    // purchase_app is bound from id btn_donate; the fragment refers to the field name, not the id.
    target.purchase_app = Utils.findRequiredViewAsType(source, R.id.btn_donate, "field 'purchase_app'", RelativeLayout.class);
    target.btn_version = Utils.findRequiredViewAsType(source, R.id.btn_version, "field 'btn_version'", RelativeLayout.class);
    target.tv_language = Utils.findRequiredViewAsType(source, R.id.select_language_summary, "field 'tv_language'", TextView.class);
    target.tv_version_detail = Utils.findRequiredViewAsType(source, R.id.version_detail_text, "field 'tv_version_detail'", TextView.class);
    target.tvCustomtextDetail = Utils.findRequiredViewAsType(source, R.id.custom_text_detail, "field 'tvCustomtextDetail'", TextView.class);
    target.set_pattern = Utils.findRequiredViewAsType(source, R.id.btn_set_pattern, "field 'set_pattern'", RelativeLayout.class);
    target.lockStyle = Utils.findRequiredViewAsType(source, R.id.btn_custom_pattern, "field 'lockStyle'", RelativeLayout.class);
    target.securityQuestionLayout = Utils.findRequiredViewAsType(source, R.id.btn_security_question, "field 'securityQuestionLayout'", RelativeLayout.class);
    target.tv_question_security = Utils.findRequiredViewAsType(source, R.id.question_security_text, "field 'tv_question_security'", TextView.class);
    // The only ImageButton here: btnRate comes from imbRateApp, separate from rateLayout bound
    // from btn_rate above.
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.imbRateApp, "field 'btnRate'", ImageButton.class);
    target.btn_ui_full_screen = Utils.findRequiredViewAsType(source, R.id.btn_ui_full_screen, "field 'btn_ui_full_screen'", RelativeLayout.class);
    target.enable_ui_fullscreen_cb = Utils.findRequiredViewAsType(source, R.id.enableUiFullScreen, "field 'enable_ui_fullscreen_cb'", SwitchCompatFix.class);
  }

  /**
   * Releases the fragment's view references so it keeps none of them after this call.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // Any call after the first finds target already null and throws, so callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later unbind fails at the check above; the local copy
    // is what the clearing below goes through.
    this.target = null;

    // Nulls every field the constructor assigned, in the same order; a field bound above but left
    // out here would stay referenced after unbind.
    target.enable_lock = null;
    target.enable_lock_cb = null;
    target.setPinOnStatus = null;
    target.enable_pin_on_status_cb = null;
    target.remove_system_lock = null;
    target.languageSetting = null;
    target.show_custom_text = null;
    target.enable_show_text_cb = null;
    target.customTextColorLayout = null;
    target.showcustomtextcolor = null;
    target.btn_show_date_time = null;
    target.enable_show_date_time = null;
    target.enable_hide_status_bar = null;
    target.dateColorLayout = null;
    target.showcustomdatetextcolor = null;
    target.clockColorLayout = null;
    target.showcustomclocktextcolor = null;
    target.showClockModelayout = null;
    target.enableSwitch24hMode = null;
    target.networkName = null;
    target.networkNameText = null;
    target.fontSpinner = null;
    target.notification = null;
    target.enable_noti_switch = null;
    target.btnGoToSetApp = null;
    target.btnShare = null;
    target.rateLayout = null;
    target.btntHowToUse = null;
    target.btn_privacy = null;
    target.enable_privacy_cb = null;
    target.slideToUnlock = null;
    target.slideToUnlockText = null;
    target.unlock_vibrate = null;
    target.enable_vibrate_cb = null;
    target.show_custom_font = null;
    target.detailTextScreen = null;
    target.btnHelp = null;
    target.updateapp = null;
    target.autoUpdateappLayout = null;
    target.enableAutoUpdate = null;
    target.feedback = null;
    target.purchase_app = null;
    target.btn_version = null;
    target.tv_language = null;
    target.tv_version_detail = null;
    target.tvCustomtextDetail = null;
    target.set_pattern = null;
    target.lockStyle = null;
    target.securityQuestionLayout = null;
    target.tv_question_security = null;
    target.btnRate = null;
    target.btn_ui_full_screen = null;
    // Last binding cleared; from here the fragment must not use any of these fields until a new
    // binding is made.
    target.enable_ui_fullscreen_cb = null;
  }
}
