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

/**
 * Binds each view field of SettingsFragment from the settings layout when constructed and clears
 * them all in unbind. The fragment owns this instance and should call unbind once, when its view
 * is torn down.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  /**
   * source must be the root of the inflated settings layout. Every lookup is required, so a
   * missing id or a view of another class throws here at construction instead of leaving a null
   * field. The quoted field name is used only in that exception's message.
   */
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Each settings row (RelativeLayout) and the switch inside it are bound to separate fields, so
    // the row and the switch can each be given their own listener.
    target.enableLockLayout = Utils.findRequiredViewAsType(source, R.id.btn_enable_lock, "field 'enableLockLayout'", RelativeLayout.class);
    target.enableLockSwitch = Utils.findRequiredViewAsType(source, R.id.enableLock, "field 'enableLockSwitch'", SwitchCompatFix.class);
    target.pinOnStatusLayout = Utils.findRequiredViewAsType(source, R.id.btn_set_pin_on_status, "field 'pinOnStatusLayout'", RelativeLayout.class);
    target.enablePinOnStatusSwitch = Utils.findRequiredViewAsType(source, R.id.enablePinOnStatus, "field 'enablePinOnStatusSwitch'", SwitchCompatFix.class);
    target.removeSystemClockLayout = Utils.findRequiredViewAsType(source, R.id.btn_remove_system_lock, "field 'removeSystemClockLayout'", RelativeLayout.class);
    target.customLanguageLayout = Utils.findRequiredViewAsType(source, R.id.btn_custom_language, "field 'customLanguageLayout'", RelativeLayout.class);
    target.showCustomTextLayout = Utils.findRequiredViewAsType(source, R.id.btn_show_custom_text, "field 'showCustomTextLayout'", RelativeLayout.class);
    target.enableshowCustomTextSwitch = Utils.findRequiredViewAsType(source, R.id.enableshowCustomText, "field 'enableshowCustomTextSwitch'", SwitchCompatFix.class);
    target.showCustomTextColorLayout = Utils.findRequiredViewAsType(source, R.id.btn_custom_text_color, "field 'showCustomTextColorLayout'", RelativeLayout.class);
    // Color swatches are bound as plain View with no class check, so any view type under these ids
    // is accepted.
    target.customTextColorView = Utils.findRequiredView(source, R.id.custom_text_color, "field 'customTextColorView'");
    target.showDateTimeLayout = Utils.findRequiredViewAsType(source, R.id.btn_show_date_time, "field 'showDateTimeLayout'", RelativeLayout.class);
    target.enableDateTimeSwitch = Utils.findRequiredViewAsType(source, R.id.enableDateTime, "field 'enableDateTimeSwitch'", SwitchCompatFix.class);
    target.enableHideStatusBar = Utils.findRequiredViewAsType(source, R.id.enableHideStatusBar, "field 'enableHideStatusBar'", SwitchCompatFix.class);
    target.dateColorLayout = Utils.findRequiredViewAsType(source, R.id.btn_date_color, "field 'dateColorLayout'", RelativeLayout.class);
    target.dateColorView = Utils.findRequiredView(source, R.id.date_color, "field 'dateColorView'");
    target.clockColorLayout = Utils.findRequiredViewAsType(source, R.id.btn_clock_color, "field 'clockColorLayout'", RelativeLayout.class);
    target.clockColorView = Utils.findRequiredView(source, R.id.clock_color, "field 'clockColorView'");
    target.clockModeLayout = Utils.findRequiredViewAsType(source, R.id.btn_clock_mode, "field 'clockModeLayout'", RelativeLayout.class);
    target.enable24modeSwitch = Utils.findRequiredViewAsType(source, R.id.enable_24h_mode, "field 'enable24modeSwitch'", SwitchCompatFix.class);
    target.networkNameLayout = Utils.findRequiredViewAsType(source, R.id.btn_network_name, "field 'networkNameLayout'", RelativeLayout.class);
    target.networkNameText = Utils.findRequiredViewAsType(source, R.id.networkNameText, "field 'networkNameText'", TextView.class);
    target.fontSpinner = Utils.findRequiredViewAsType(source, R.id.fontSpinner, "field 'fontSpinner'", Spinner.class);
    target.setNotiLayout = Utils.findRequiredViewAsType(source, R.id.btn_set_notification, "field 'setNotiLayout'", RelativeLayout.class);
    target.enableNotiSwitch = Utils.findRequiredViewAsType(source, R.id.enable_notification, "field 'enableNotiSwitch'", SwitchCompatFix.class);
    target.appForNotiLayout = Utils.findRequiredViewAsType(source, R.id.btn_go_to_set_app, "field 'appForNotiLayout'", RelativeLayout.class);
    target.shareLayout = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'shareLayout'", RelativeLayout.class);
    target.rateLayout = Utils.findRequiredViewAsType(source, R.id.btn_rate, "field 'rateLayout'", RelativeLayout.class);
    target.howToUseLayout = Utils.findRequiredViewAsType(source, R.id.btn_how_to_use, "field 'howToUseLayout'", RelativeLayout.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.btn_privacy, "field 'privacyLayout'", RelativeLayout.class);
    target.enablePrivacySwitch = Utils.findRequiredViewAsType(source, R.id.enable_privacy, "field 'enablePrivacySwitch'", SwitchCompatFix.class);
    target.slideToUnlockLayout = Utils.findRequiredViewAsType(source, R.id.btn_slide_to_unlock_text, "field 'slideToUnlockLayout'", RelativeLayout.class);
    target.slideToUnlockText = Utils.findRequiredViewAsType(source, R.id.slideToUnlockText, "field 'slideToUnlockText'", TextView.class);
    target.unlockVibrateLayout = Utils.findRequiredViewAsType(source, R.id.btn_unlock_vibrate, "field 'unlockVibrateLayout'", RelativeLayout.class);
    target.enableUnlockVibrateSwitch = Utils.findRequiredViewAsType(source, R.id.enableUnlockVibrate, "field 'enableUnlockVibrateSwitch'", SwitchCompatFix.class);
    target.fontText = Utils.findRequiredViewAsType(source, R.id.fontText, "field 'fontText'", TextView.class);
    target.detailTextScreen = Utils.findRequiredViewAsType(source, R.id.detailTextScreen, "field 'detailTextScreen'", TextView.class);
    target.helpLayout = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'helpLayout'", RelativeLayout.class);
    target.updateappLayout = Utils.findRequiredViewAsType(source, R.id.btn_updateapp, "field 'updateappLayout'", RelativeLayout.class);
    target.autoUpdateappLayout = Utils.findRequiredViewAsType(source, R.id.btn_auto_update_app, "field 'autoUpdateappLayout'", RelativeLayout.class);
    target.switchEnableAutoUpdateApp = Utils.findRequiredViewAsType(source, R.id.enableAutoUpdateApp, "field 'switchEnableAutoUpdateApp'", SwitchCompatFix.class);
    target.feedbackLayout = Utils.findRequiredViewAsType(source, R.id.btn_feedback, "field 'feedbackLayout'", RelativeLayout.class);
    target.donateLayout = Utils.findRequiredViewAsType(source, R.id.btn_donate, "field 'donateLayout'", RelativeLayout.class);
    target.versionLayout = Utils.findRequiredViewAsType(source, R.id.btn_version, "field 'versionLayout'", RelativeLayout.class);
    target.selected_language = Utils.findRequiredViewAsType(source, R.id.select_language_summary, "field 'selected_language'", TextView.class);
    target.appVersionText = Utils.findRequiredViewAsType(source, R.id.version_detail_text, "field 'appVersionText'", TextView.class);
    target.customDetailText = Utils.findRequiredViewAsType(source, R.id.custom_text_detail, "field 'customDetailText'", TextView.class);
    target.setPatternLayout = Utils.findRequiredViewAsType(source, R.id.btn_set_pattern, "field 'setPatternLayout'", RelativeLayout.class);
    target.lockStyleLayout = Utils.findRequiredViewAsType(source, R.id.btn_custom_pattern, "field 'lockStyleLayout'", RelativeLayout.class);
    target.securityQuestionlayout = Utils.findRequiredViewAsType(source, R.id.btn_security_question, "field 'securityQuestionlayout'", RelativeLayout.class);
    target.questionSecurityText = Utils.findRequiredViewAsType(source, R.id.question_security_text, "field 'questionSecurityText'", TextView.class);
    // imbRateApp must stay an ImageButton in the layout; any other class fails the cast check
    // above.
    target.imbRateApp = Utils.findRequiredViewAsType(source, R.id.imbRateApp, "field 'imbRateApp'", ImageButton.class);
    target.btn_ui_full_screen = Utils.findRequiredViewAsType(source, R.id.btn_ui_full_screen, "field 'btn_ui_full_screen'", RelativeLayout.class);
    target.enableUiFullScreen = Utils.findRequiredViewAsType(source, R.id.enableUiFullScreen, "field 'enableUiFullScreen'", SwitchCompatFix.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the null-outs below still
    // reach the fragment after this.target is null.
    SettingsFragment target = this.target;
    // unbind is one-shot; a second call on the same binding throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here so the fragment keeps no views after its
    // view is gone. A field added above needs a matching line here.
    target.enableLockLayout = null;
    target.enableLockSwitch = null;
    target.pinOnStatusLayout = null;
    target.enablePinOnStatusSwitch = null;
    target.removeSystemClockLayout = null;
    target.customLanguageLayout = null;
    target.showCustomTextLayout = null;
    target.enableshowCustomTextSwitch = null;
    target.showCustomTextColorLayout = null;
    target.customTextColorView = null;
    target.showDateTimeLayout = null;
    target.enableDateTimeSwitch = null;
    target.enableHideStatusBar = null;
    target.dateColorLayout = null;
    target.dateColorView = null;
    target.clockColorLayout = null;
    target.clockColorView = null;
    target.clockModeLayout = null;
    target.enable24modeSwitch = null;
    target.networkNameLayout = null;
    target.networkNameText = null;
    target.fontSpinner = null;
    target.setNotiLayout = null;
    target.enableNotiSwitch = null;
    target.appForNotiLayout = null;
    target.shareLayout = null;
    target.rateLayout = null;
    target.howToUseLayout = null;
    target.privacyLayout = null;
    target.enablePrivacySwitch = null;
    target.slideToUnlockLayout = null;
    target.slideToUnlockText = null;
    target.unlockVibrateLayout = null;
    target.enableUnlockVibrateSwitch = null;
    target.fontText = null;
    target.detailTextScreen = null;
    target.helpLayout = null;
    target.updateappLayout = null;
    target.autoUpdateappLayout = null;
    target.switchEnableAutoUpdateApp = null;
    target.feedbackLayout = null;
    target.donateLayout = null;
    target.versionLayout = null;
    target.selected_language = null;
    target.appVersionText = null;
    target.customDetailText = null;
    target.setPatternLayout = null;
    target.lockStyleLayout = null;
    target.securityQuestionlayout = null;
    target.questionSecurityText = null;
    target.imbRateApp = null;
    target.btn_ui_full_screen = null;
    target.enableUiFullScreen = null;
  }
}
