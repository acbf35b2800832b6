/*
 * Shows a location icon when the device's location setting is on. The setting is checked once in
 * setup with no listener, so the icon does not follow later changes. isLocationEnabled reads the
 * location mode from API 19 on and the allowed-providers list before that.
 */
package com.telvero.internal.widget;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

public class LocationWidget extends FrameLayout {
    ImageView locationIcon;

    public LocationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public void setup(Context context) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.location_view, null);
        locationIcon = (ImageView) v.findViewById(R.id.location_widget_img);

        if (isLocationEnabled(context)) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
        addView(v);
    }

    public static boolean isLocationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;

            // A missing setting leaves the mode at off, so the result is false.
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null or empty provider list means location is off.
            return !TextUtils.isEmpty(locationProviders);
        }
    }
}
