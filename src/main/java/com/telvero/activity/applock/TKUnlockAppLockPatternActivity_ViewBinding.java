/*
 * Binds views from an inflated layout to fields of TKUnlockAppLockPatternActivity through
 * ButterKnife's lookup helper, and clears them again. The constructor finds each view by resource
 * ID, checks its type and assigns it to the target field. unbind() nulls those same fields and
 * drops the target reference. Calls must be paired: construct once, then unbind once, because a
 * second unbind throws.
 */
package com.telvero.activity.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.widget.LockPatternView;

public class TKUnlockAppLockPatternActivity_ViewBinding implements Unbinder {
    private TKUnlockAppLockPatternActivity target;

    public TKUnlockAppLockPatternActivity_ViewBinding(TKUnlockAppLockPatternActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the view is missing or of another type, and the quoted
        // text names the field in that error.
        target.patternView = Utils.findRequiredViewAsType(source, R.id.pattern, "field 'patternView'", LockPatternView.class);
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
        target.titleMessage = Utils.findRequiredViewAsType(source, R.id.title_message, "field 'titleMessage'", TextView.class);
        target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
        target.imvAppIcon = Utils.findRequiredViewAsType(source, R.id.imvAppIcon, "field 'imvAppIcon'", ImageView.class);
        target.layoutBackground = Utils.findRequiredViewAsType(source, R.id.layoutBackground, "field 'layoutBackground'", RelativeLayout.class);
        target.passNode = Utils.findRequiredViewAsType(source, R.id.passNode, "field 'passNode'", LinearLayout.class);
        // passNode0 through passNode8 are nine image views, each filled from its own ID.
        target.passNode0 = Utils.findRequiredViewAsType(source, R.id.passNode0, "field 'passNode0'", ImageView.class);
        target.passNode1 = Utils.findRequiredViewAsType(source, R.id.passNode1, "field 'passNode1'", ImageView.class);
        target.passNode2 = Utils.findRequiredViewAsType(source, R.id.passNode2, "field 'passNode2'", ImageView.class);
        target.passNode3 = Utils.findRequiredViewAsType(source, R.id.passNode3, "field 'passNode3'", ImageView.class);
        target.passNode4 = Utils.findRequiredViewAsType(source, R.id.passNode4, "field 'passNode4'", ImageView.class);
        target.passNode5 = Utils.findRequiredViewAsType(source, R.id.passNode5, "field 'passNode5'", ImageView.class);
        target.passNode6 = Utils.findRequiredViewAsType(source, R.id.passNode6, "field 'passNode6'", ImageView.class);
        target.passNode7 = Utils.findRequiredViewAsType(source, R.id.passNode7, "field 'passNode7'", ImageView.class);
        target.passNode8 = Utils.findRequiredViewAsType(source, R.id.passNode8, "field 'passNode8'", ImageView.class);
    }

    @Override
    public void unbind() {
        TKUnlockAppLockPatternActivity target = this.target;
        // A null target means unbind already ran, so a second call fails here instead of touching
        // the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here; a field added there must be cleared
        // here too.
        target.patternView = null;
        target.tvAppName = null;
        target.titleMessage = null;
        target.errorMessage = null;
        target.imvAppIcon = null;
        target.layoutBackground = null;
        target.passNode = null;
        target.passNode0 = null;
        target.passNode1 = null;
        target.passNode2 = null;
        target.passNode3 = null;
        target.passNode4 = null;
        target.passNode5 = null;
        target.passNode6 = null;
        target.passNode7 = null;
        target.passNode8 = null;
    }
}
