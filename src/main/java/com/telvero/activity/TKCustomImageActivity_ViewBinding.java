/*
 * Binds the custom-image screen's views into the activity's fields and clears them again. The
 * constructor looks up each view by id in the given root view and assigns it to the target,
 * including twenty image views numbered shap1 to shap20. unbind later sets every one of those
 * fields back to null. The constructor needs the layout to be in place already, and unbind may run
 * only once per binding.
 */
package com.telvero.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.widget.SetPatternView;

public class TKCustomImageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a second unbind is
   * detected.
   */
  private TKCustomImageActivity target;

  public TKCustomImageActivity_ViewBinding(TKCustomImageActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under the source view or the view is not of the
    // requested class; the quoted field name is only used in that error message.
    target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", SetPatternView.class);
    target.nodeLayout = Utils.findRequiredViewAsType(source, R.id.nodeLayout, "field 'nodeLayout'", RelativeLayout.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", ImageView.class);
    target.applyBtn = Utils.findRequiredViewAsType(source, R.id.applyBtn, "field 'applyBtn'", ImageView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.okBtn, "field 'okBtn'", Button.class);
    target.resetBtn = Utils.findRequiredViewAsType(source, R.id.resetBtn, "field 'resetBtn'", ImageView.class);
    // Field names do not always match ids: menuBtn comes from the menu id and backBtn from
    // imbBack.
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menuBtn'", ImageButton.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.imbBack, "field 'backBtn'", ImageButton.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    // The twenty shap views are fetched one by one as ImageView; adding or removing one needs a
    // matching line here and in unbind.
    target.shap1 = Utils.findRequiredViewAsType(source, R.id.shap1, "field 'shap1'", ImageView.class);
    target.shap2 = Utils.findRequiredViewAsType(source, R.id.shap2, "field 'shap2'", ImageView.class);
    target.shap3 = Utils.findRequiredViewAsType(source, R.id.shap3, "field 'shap3'", ImageView.class);
    target.shap4 = Utils.findRequiredViewAsType(source, R.id.shap4, "field 'shap4'", ImageView.class);
    target.shap5 = Utils.findRequiredViewAsType(source, R.id.shap5, "field 'shap5'", ImageView.class);
    target.shap6 = Utils.findRequiredViewAsType(source, R.id.shap6, "field 'shap6'", ImageView.class);
    target.shap7 = Utils.findRequiredViewAsType(source, R.id.shap7, "field 'shap7'", ImageView.class);
    target.shap8 = Utils.findRequiredViewAsType(source, R.id.shap8, "field 'shap8'", ImageView.class);
    target.shap9 = Utils.findRequiredViewAsType(source, R.id.shap9, "field 'shap9'", ImageView.class);
    target.shap10 = Utils.findRequiredViewAsType(source, R.id.shap10, "field 'shap10'", ImageView.class);
    target.shap11 = Utils.findRequiredViewAsType(source, R.id.shap11, "field 'shap11'", ImageView.class);
    target.shap12 = Utils.findRequiredViewAsType(source, R.id.shap12, "field 'shap12'", ImageView.class);
    target.shap13 = Utils.findRequiredViewAsType(source, R.id.shap13, "field 'shap13'", ImageView.class);
    target.shap14 = Utils.findRequiredViewAsType(source, R.id.shap14, "field 'shap14'", ImageView.class);
    target.shap15 = Utils.findRequiredViewAsType(source, R.id.shap15, "field 'shap15'", ImageView.class);
    target.shap16 = Utils.findRequiredViewAsType(source, R.id.shap16, "field 'shap16'", ImageView.class);
    target.shap17 = Utils.findRequiredViewAsType(source, R.id.shap17, "field 'shap17'", ImageView.class);
    target.shap18 = Utils.findRequiredViewAsType(source, R.id.shap18, "field 'shap18'", ImageView.class);
    target.shap19 = Utils.findRequiredViewAsType(source, R.id.shap19, "field 'shap19'", ImageView.class);
    target.shap20 = Utils.findRequiredViewAsType(source, R.id.shap20, "field 'shap20'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local and nulls the field before clearing views, so a repeated call
    // hits the null check and throws IllegalStateException instead of running again.
    TKCustomImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is set back to null here, so the activity no longer holds
    // the views after unbinding.
    target.patternView = null;
    target.nodeLayout = null;
    target.editBtn = null;
    target.applyBtn = null;
    target.okBtn = null;
    target.resetBtn = null;
    target.menuBtn = null;
    target.backBtn = null;
    target.parentLayout = null;
    target.shap1 = null;
    target.shap2 = null;
    target.shap3 = null;
    target.shap4 = null;
    target.shap5 = null;
    target.shap6 = null;
    target.shap7 = null;
    target.shap8 = null;
    target.shap9 = null;
    target.shap10 = null;
    target.shap11 = null;
    target.shap12 = null;
    target.shap13 = null;
    target.shap14 = null;
    target.shap15 = null;
    target.shap16 = null;
    target.shap17 = null;
    target.shap18 = null;
    target.shap19 = null;
    target.shap20 = null;
  }
}
