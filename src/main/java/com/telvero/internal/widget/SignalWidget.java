/*
 * Shows a status block that is either an airplane-mode indicator or a signal icon with an operator
 * name. setup runs once from the constructor. It inflates signal_view and checks airplane mode
 * once to choose which layout is visible. When airplane mode is off, it also sets the operator
 * text, or a no-SIM icon, and applies the configured font. Afterward, updateSignal maps a reading
 * to one of five icons through ImageLoader, and updateOperatorName replaces the text. Neither
 * update changes which layout is visible.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.Logger;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

public class SignalWidget extends FrameLayout {

    Context context;
    LinearLayout signalLayout;
    LinearLayout airplaneLayout;
    ImageView signalImage;
    ImageView airplaneImage;


    TextView operatorName;

    /**
     * Opened from the private SettingPreference file during setup.
     */
    SharedPreferences preferences;

    public SignalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup(context);
    }

    private void setup(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // it is attached as this view's child by addView at the end of setup.
        View lockerView = inflater.inflate(R.layout.signal_view, null);

        preferences = this.context.getSharedPreferences(
                "SettingPreference", Context.MODE_PRIVATE);

        signalLayout = (LinearLayout) lockerView.findViewById(R.id.signalLayout);
        airplaneLayout = (LinearLayout) lockerView.findViewById(R.id.airPlanLayout);
        airplaneImage = (ImageView) lockerView.findViewById(R.id.airplane);
        signalImage = (ImageView) lockerView.findViewById(R.id.network_signal);
        operatorName = (TextView) lockerView.findViewById(R.id.operator_name);
        // Default images are set before the mode check, so each branch only adjusts visibility and
        // the no-SIM case.
        signalImage.setImageResource(R.drawable.ic_signal_1);
        airplaneImage.setImageResource(R.drawable.ic_airplanemode_active_white);

        // Airplane mode is read only here; later updates change the signal image and the operator
        // text, not which layout is shown.
        if (WallpaperUtils.isAirplaneModeOn(this.context)) {
            signalLayout.setVisibility(View.GONE);
            airplaneLayout.setVisibility(View.VISIBLE);
        } else {
            signalLayout.setVisibility(View.VISIBLE);
            airplaneLayout.setVisibility(View.GONE);
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // With a ready SIM the text comes from the network-name setting; otherwise the
                // no-SIM icon replaces the signal image and the name is hidden.
                if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    Logger.log(" NetworkText === " + LockerSettings.getInstance(this.context).getNetworkText());
                    operatorName.setText(LockerSettings.getInstance(this.context).getNetworkText());
                } else {
                    signalImage.setImageResource(R.drawable.ic_signal_cellular_no_sim);
                    operatorName.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // A failure is logged, leaving the default signal image and a visible name.
                Logger.logError(ex);
            }

            String mTypefaceName = LockerSettings.getInstance(context).getTextFont();
            Typeface mTypeface;
            // An empty font setting selects the default typeface; any other value names a file
            // under fonts/ in the assets.
            if (mTypefaceName.isEmpty()) {
                mTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + mTypefaceName);
            }
            operatorName.setTypeface(mTypeface);
        }

        addView(lockerView);
    }

    /**
     * Picks one of five images, ordered strongest first; type 1 is read on a level scale and type
     * 2 in dBm, and any other type leaves the image unchanged.
     */
    public void updateSignal(int dbm, int networkType) {
        if (networkType == 1) {
            // A level of 99 hides the icon instead of showing bars; the type-2 branch never
            // changes visibility, so the icon stays as the last type-1 call left it.
            if (dbm == 99) {
                signalImage.setVisibility(INVISIBLE);
            } else {
                signalImage.setVisibility(VISIBLE);
                // Thresholds are checked from the highest down, so a level of 10 fails 16 and 12
                // and takes the third image.
                if (dbm >= 16) {
                    ImageLoader.getInstance().displayImage("drawable://2131230999", signalImage);
                } else if (dbm >= 12) {
                    ImageLoader.getInstance().displayImage("drawable://2131230998", signalImage);
                } else if (dbm >= 8) {
                    ImageLoader.getInstance().displayImage("drawable://2131230997", signalImage);
                } else if (dbm >= 5) {
                    ImageLoader.getInstance().displayImage("drawable://2131230996", signalImage);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://2131230995", signalImage);
                }
            }

        } else if (networkType == 2) {
            // dBm readings are negative: -90 fails -75 and -85 and takes the third image, and
            // anything below -100 takes the weakest.
            if (dbm >= -75) {
                ImageLoader.getInstance().displayImage("drawable://2131230999", signalImage);
            } else if (dbm >= -85) {
                ImageLoader.getInstance().displayImage("drawable://2131230998", signalImage);
            } else if (dbm >= -95) {
                ImageLoader.getInstance().displayImage("drawable://2131230997", signalImage);
            } else if (dbm >= -100) {
                ImageLoader.getInstance().displayImage("drawable://2131230996", signalImage);
            } else {
                ImageLoader.getInstance().displayImage("drawable://2131230995", signalImage);
            }
        }
    }

    /**
     * The network-name setting replaces the operator's name when it is set.
     */
    public void updateOperatorName(String operator) {
        // A null or empty operator leaves the current text untouched.
        if (!TextUtils.isEmpty(operator)) {
            String networkText = LockerSettings.getInstance(context).getNetworkText();
            operatorName.setText(TextUtils.isEmpty(networkText) ? operator : networkText);
        }
    }
}
