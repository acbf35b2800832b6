/*
 * Shows either a Wi-Fi or a mobile-data icon according to the current connection, updated by
 * connectivity broadcasts. setup inflates the layout, finds both icons and registers the inner
 * receiver on the given context; any exception there is logged and swallowed. Before API 23 the
 * receiver checks each network type, and from API 23 on it checks only the active network. Icon
 * visibility changes only inside onReceive, so the icons keep their layout state until a broadcast
 * arrives.
 */
package com.telvero.internal.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;

public class DataWidget extends FrameLayout {
    public DataReceiver receiver;
    ImageView wifiIcon;
    ImageView mobileIcon;

    public DataWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }


    private void setup(Context context) {
        // If a step throws, the fields after it stay null; for example, a failed inflation leaves
        // receiver null and nothing registered.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.data_view, null);
            addView(v);
            wifiIcon = (ImageView) v.findViewById(R.id.data_widget_img);
            mobileIcon = (ImageView) v.findViewById(R.id.data_widget_img2);
            receiver = new DataReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Only CONNECTIVITY_ACTION is matched, so onReceive does not check the action.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    public class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registration passed no handler, so this runs on the main thread and can touch the
            // views directly.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Before API 23 both types are queried. When both are connected or connecting, mobile
            // wins: the mobile icon shows and Wi-Fi is hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                final android.net.NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean isConnected = ((wifi != null && wifi.isConnectedOrConnecting()) ||
                        (mobile != null && mobile.isConnectedOrConnecting()));
                if (isConnected) {
                    if (mobile != null && mobile.isConnectedOrConnecting()) {
                        mobileIcon.setVisibility(View.VISIBLE);
                        wifiIcon.setVisibility(View.GONE);
                    } else if (wifi != null && wifi.isConnectedOrConnecting()) {
                        mobileIcon.setVisibility(View.GONE);
                        wifiIcon.setVisibility(View.VISIBLE);
                    } else {
                        mobileIcon.setVisibility(View.GONE);
                        wifiIcon.setVisibility(View.GONE);
                    }
                } else {
                    mobileIcon.setVisibility(View.GONE);
                    wifiIcon.setVisibility(View.GONE);
                }
            } else {
                cm = (ConnectivityManager)context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);

                // From API 23 only the active network counts, so at most one icon shows; a null
                // result means there is no active network and hides both.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null) {
                    // Any other active type, such as ethernet, leaves both icons unchanged.
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        mobileIcon.setVisibility(View.VISIBLE);
                        wifiIcon.setVisibility(View.GONE);
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        mobileIcon.setVisibility(View.GONE);
                        wifiIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    mobileIcon.setVisibility(View.GONE);
                    wifiIcon.setVisibility(View.GONE);
                }
            }


        }
    }


}
