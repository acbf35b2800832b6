/*
 * Connects CropActivity's four view fields to the views with matching ids under a given root, and
 * clears them again on unbind.
 */
package com.telvero.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.edmodo.cropper.CropImageView;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  /**
   * Each lookup requires the view to exist with the given type; the quoted field name appears in
   * the error when it does not.
   */
  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;

    target.rotateButton = Utils.findRequiredViewAsType(source, R.id.btnRotate, "field 'rotateButton'", RelativeLayout.class);
    target.cropButton = Utils.findRequiredViewAsType(source, R.id.btnCrop, "field 'cropButton'", RelativeLayout.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'cancelButton'", RelativeLayout.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
  }

  @Override
  public void unbind() {
    CropActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rotateButton = null;
    target.cropButton = null;
    target.cancelButton = null;
    target.cropImageView = null;
  }
}
