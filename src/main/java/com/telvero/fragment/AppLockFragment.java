/*
 * Runs the app-lock screen: from the stored lock pattern it decides whether its button starts
 * pattern setup, asks for the pattern, or opens the pattern screen with no extra. A usage-stats
 * access check, through a confirm dialog, comes before any of these. onCreateView sets hasPattern
 * from LockerSettings, and onResume compares the two to spot a pattern saved since then, then
 * enables the lock, starts the lock service and broadcasts a timestamp. pendingSetPattern carries
 * a permission request across the trip to system settings, and the static restartLockDbPending
 * flag is drained on every resume and pause.
 */
package com.telvero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.model.EventMessage;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.AppLockAdapter;
import com.telvero.activity.applock.AppLockConstants;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.service.AppLockController;
import com.telvero.locker.ContextCallback;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.view.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class AppLockFragment extends Fragment {
    final String tag = AppLockFragment.class.getSimpleName();
    /**
     * Shared by all instances: reset to false whenever the view is rebuilt and set to true in
     * onResume once a new pattern is detected. While false, the instruction overlay shows and the
     * pattern screen opens in unlock mode.
     */
    public static boolean isUnlocked = false;
    private boolean hasPattern = false;
    /**
     * Not set in this class; notifyRestartLockDb clears it, so several sets before the next resume
     * or pause still produce a single broadcast.
     */
    public static boolean restartLockDbPending=false;
    View rootView;
    /**
     * Set when the user accepts the permission dialog and consumed on the next onResume, which
     * reopens the pattern flow if access was granted by then.
     */
    boolean pendingSetPattern = false;
    Button unlockButton;
    private LayoutInflater layoutInflater;
    TextView guideText;
    RelativeLayout instructionLayout;
    AppLockAdapter appListAdapter;
    /**
     * Auto-favourite setting as read in onCreateView; onResume refreshes the list when the current
     * value differs from it.
     */
    boolean lastSnapshot = false;
    boolean showMenuLeft=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        layoutInflater = inflater;
        rootView = layoutInflater.inflate(R.layout.fragment_app_lock, container, false);
        // hasPattern must start false here; onResume relies on it to notice a pattern saved after
        // the view was built.
        hasPattern = false;
        isUnlocked = false;
        lastSnapshot = LockerSettings.getInstance(getContext()).isAutoFavAppAppLock();
        instructionLayout = rootView.findViewById(R.id.layoutAppLockInstruction);
        guideText = rootView.findViewById(R.id.tvGuideAppLock);
        unlockButton = rootView.findViewById(R.id.btnnUnlockAppLock);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without usage-stats access the pattern screen is not opened; the dialog is
                // offered instead. With access, a null or empty stored pattern adds
                // SETUP_PASSWORD_KEY, a stored pattern while isUnlocked is false adds
                // UNLOCK_FRAGMENT_KEY, and a stored pattern with isUnlocked true adds neither.
                if (!WallpaperUtils.hasUsageStatsAccess(getContext())) {
                    showPermissionDialog();
                } else {
                    Intent intent = TKSetAppLockPatternActivity.createIntent(getContext());
                    if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
                        //get first pattern
                        intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_KEY, true);
                    } else {
                        if (!isUnlocked) {
                            //confirm pattern for enter app
                            intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_KEY, true);
                        }
                    }
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.imbSettingAppLock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open only once a non-empty pattern is stored; otherwise a short toast
                // repeats the set-pattern guide.
                if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
                    Toast.makeText(getContext(), R.string.applock_guide_set_pattern, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = ALSettingsActivity.createIntent(getContext());
                    startActivity(intent);
                }
            }
        });

        // The listener does nothing, but having one makes the overlay clickable, so taps on it are
        // consumed instead of reaching the list underneath.
        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
        ListView listView = rootView.findViewById(R.id.lv_apps);
        appListAdapter = new AppLockAdapter(getActivity());
        listView.setAdapter(appListAdapter);

        // With a pattern already set and the lock enabled, the permission dialog is offered at
        // once; showPermissionDialog itself shows nothing when access is already granted.
        if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
            hasPattern = false;
            guideText.setText(R.string.applock_guide_set_pattern);
            unlockButton.setText(R.string.set_pattern);
        } else {
            hasPattern = true;
            guideText.setText(R.string.applock_guide_unlock);
            unlockButton.setText(R.string.set_gesture_pattern);
            if(LockerSettings.getInstance(getContext()).isAppLockEnabled()) {
                showPermissionDialog();
            }
        }

        final AdBanner banner = new AdBanner(getContext());
        banner.setRootView(rootView);
        banner.setContainerId(R.id.adsRelativeLayout);
        banner.setActivity(getActivity());

        // The ad container is visible only when WallpaperUtils reports an allowed network, and is
        // otherwise removed from layout with GONE.
        boolean canShow = WallpaperUtils.isConnectedOnAllowedNetwork(getActivity(),true);
        if (canShow)
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        else
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        // While showMenuLeft is false the menu button is hidden and gets no listener; when true, a
        // tap posts EVENT_SHOW_MENU_LEFT on the default EventBus.
        if(showMenuLeft){
            rootView.findViewById(R.id.imb_menu_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventMessage().setAction("EVENT_SHOW_MENU_LEFT"));
                }
            });
        }else{rootView.findViewById(R.id.imb_menu_left).setVisibility(View.GONE);

        }

        return rootView;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Opts this fragment into the activity's options-menu callbacks.
    setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // True on the first resume after a pattern was saved while this view existed: the stored
        // pattern is non-empty but hasPattern is still false. Setting hasPattern inside makes the
        // block run once per view.
        if (LockerSettings.getInstance(getContext()).getAppLockPattern() != null && !LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty() && !hasPattern) {
            hasPattern = true;
            isUnlocked = true;
            LockerSettings.getInstance(getContext()).setAppLockEnabled(true);
            if (LockerSettings.getInstance(getContext()).isAppLockEnabled()) {
                Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
                intent.putExtra("LOCK_SERVICE_LASTTIME", new Date().getTime());
                getContext().sendBroadcast(intent);
                // setPackage makes the service intent explicit, which Android requires for
                // startService from API 21 on.
                getContext().startService(new Intent("com.telvero.activity.applock.service.AppLockService")
                        .setPackage(AppLockConstants.lockAppPackage));
                AppLockController.setServiceRunning(true);
                showPermissionDialog();
            }

        }

        if (instructionLayout != null) {
            if (isUnlocked) {
                instructionLayout.setVisibility(View.GONE);
            } else {
                instructionLayout.setVisibility(View.VISIBLE);
            }
        }
        // The flag is cleared before the access check, so coming back from settings without
        // granting access drops the request instead of retrying on later resumes.
        if (pendingSetPattern) {
            pendingSetPattern = false;
            if (WallpaperUtils.hasUsageStatsAccess(getContext())) {
                Intent intent = TKSetAppLockPatternActivity.createIntent(getContext());
                if (LockerSettings.getInstance(getContext()).getAppLockPattern() == null || LockerSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
                    //get first pattern
                    intent.putExtra(TKSetAppLockPatternActivity.SETUP_PASSWORD_KEY, true);
                } else {
                    if (!isUnlocked) {
                        //confirm pattern for enter app
                        intent.putExtra(TKSetAppLockPatternActivity.UNLOCK_FRAGMENT_KEY, true);
                    }
                }
                startActivity(intent);
            }
        }

        if (lastSnapshot != LockerSettings.getInstance(getContext()).isAutoFavAppAppLock())
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    appListAdapter.notifyDataSetChanged();
                }
            });
        notifyRestartLockDb(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyRestartLockDb(getContext());
    }
    /**
     * Shows the dialog only while usage-stats access is missing. Cancel shows a toast; OK opens
     * the usage-access settings screen and sets pendingSetPattern so onResume can continue.
     * Exceptions thrown while building the dialog are logged, not rethrown.
     */
    public void showPermissionDialog() {
        try {
            if (!WallpaperUtils.hasUsageStatsAccess(getContext())) {
                WallpaperUtils.showConfirmDialog(getContext(), getContext().getString(R.string.title_enable_permission),
                        getContext().getString(R.string.message_enable_app_lock_permission),
                        getContext().getString(R.string.cancel),
                        getContext().getString(R.string.ok), new ContextCallback() {
                            @Override
                            public void onContextAvailable(Context context) {
                                ToastHelper.show(getContext(), R.string.message_enable_app_lock_permission_cancel);
                            }
                        }, new ContextCallback() {
                            @Override
                            public void onContextAvailable(Context context) {
                                WallpaperUtils.openUsageAccessSettings(getContext());
                                pendingSetPattern = true;
                            }
                        });
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
    /**
     * Synchronized on the class so the check and clear of restartLockDbPending happen together;
     * each true flag yields one broadcast whose extra is the current time in milliseconds.
     */
    public static synchronized void notifyRestartLockDb(Context context) {
        if(restartLockDbPending) {
            restartLockDbPending=false;
            Intent intent = new Intent("LOCK_SERVICE_RESTART_LOCK_DB");
            intent.putExtra("LOCK_SERVICE_RESTART_LOCK_DB", new Date().getTime());
            context.sendBroadcast(intent);
        }
    }

}
