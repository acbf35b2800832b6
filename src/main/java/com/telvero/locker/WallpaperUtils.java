/*
 * Static helpers that screens and the lock service call directly: dp and color conversion, network
 * and permission checks, intents into system settings and the store, dialogs, popups, bitmap
 * conversion and view backgrounds. Nothing is stored between calls, so any method can be called at
 * any time. The storage request code is the one value a caller must match again in its permission
 * result callback. The largest path is setRandomSavedWallpaper, which reads the saved list,
 * narrows it to checked items, picks one at random and hands it to setBackgroundBitmap or
 * setBackgroundResourceCompat depending on its path prefix.
 */
package com.telvero.locker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Small static helpers shared by all screens. */
public class WallpaperUtils {
    /**
     * Request code given to requestPermissions; the activity's onRequestPermissionsResult receives
     * this same value and uses it to tell this storage request apart from others.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 2301;

    /**
     * Scales by the display density, so 16 dp on a screen with density 2.0 gives 32.0 px; the
     * result is a float and callers round it themselves.
     */
    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * ContextCompat picks the Resources call that fits the running API level, so callers need no
     * version check.
     */
    public static int getColorCompat(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** True when a network is connected (the argument allows mobile data as well as Wi-Fi). */
    public static boolean isConnectedOnAllowedNetwork(Context context, boolean allowMobile) {
        // A null ConnectivityManager is treated like having no active network, so the method
        // returns false instead of throwing.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // With allowMobile false only Wi-Fi counts: a connected mobile network returns false and a
        // connected Wi-Fi network returns true.
        return allowMobile || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Ads follow exactly the connection rule above; no separate setting is consulted.
     */
    public static boolean shouldShowAds(Context context, boolean allowMobile) {
        return isConnectedOnAllowedNetwork(context, allowMobile);
    }

    /** Two-button dialog: the first text/callback is the negative button, the second the positive one. */
    public static void showConfirmDialog(final Context context, String title, String message, String negativeText,
                                         String positiveText, final ContextCallback onNegative, final ContextCallback onPositive) {
        // Either callback may be null, and then that button only closes the dialog; a callback
        // receives the context given here, not the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) {
                            onNegative.onContextAvailable(context);
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositive != null) {
                            onPositive.onContextAvailable(context);
                        }
                    }
                }).show();
    }

    /**
     * The package URI opens the system write-settings page for this app only; the call returns at
     * once, so the grant has to be checked again after the user comes back.
     */
    public static void requestWriteSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a non-activity context such as a service, where
        // startActivity would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void vibrate(Context context) {
        // getSystemService may return null here, and then no vibration happens.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A single 50 millisecond pulse.
            vibrator.vibrate(50);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned without copying, so changes to the result also
        // show in the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap from
        // throwing, so such a drawable becomes a 1 x 1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the given drawable itself, which matters when it is also shown
        // elsewhere.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Usage-stats access, which the app locker needs to see the foreground app. */
    public static boolean hasUsageStatsAccess(Context context) {
        // checkOpNoThrow returns the mode instead of throwing; only MODE_ALLOWED counts, so
        // MODE_DEFAULT and MODE_IGNORED both give false.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasAppLockPermission(Context context) {
        return hasUsageStatsAccess(context);
    }

    public static void openUsageAccessSettings(Context context) {
        // The system page lists all apps, and the user has to pick this one; NEW_TASK allows the
        // call from a service.
        context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void requestAppLockPermission(Context context) {
        openUsageAccessSettings(context);
    }

    public static boolean isAirplaneModeOn(Context context) {
        // A missing value reads as 0, so an unset setting means airplane mode is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        try {
            // The secure setting holds the enabled listener components as one string; contains
            // checks only for the package name inside it, and any exception reading it gives
            // false.
            String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            return flat != null && flat.contains(context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    public static void requestStoragePermissionIfNeeded(Activity activity) {
        // Below API 23 the permission is granted at install, so nothing is requested; from 23 on
        // the answer arrives later through the activity's permission callback.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    public static void setBackgroundBitmap(Context context, View view, Bitmap bitmap) {
        // A new BitmapDrawable is made on each call and stretched to the view's bounds.
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static void setBackgroundResourceCompat(Context context, View view, int drawableRes) {
        view.setBackground(ContextCompat.getDrawable(context, drawableRes));
    }

    /** Background from a random wallpaper of the user's saved list ("file:" path or bundled drawable name):
     *  one of those checked for the lock screen, or any when none is checked. */
    public static void setRandomSavedWallpaper(Context context, View view) {
        // A new repository reads the saved list on every call, so changes made elsewhere show up
        // at once.
        List<WallpaperItem> items = new WallpaperRepository(context).getWallpapers();
        List<WallpaperItem> checked = new ArrayList<WallpaperItem>();
        for (WallpaperItem item : items) {
            if (item.isChecked) {
                checked.add(item);
            }
        }
        // Checked items win: with 5 saved and 2 checked the pick is between those 2; with none
        // checked any of the 5 may come; an empty list returns and leaves the background
        // unchanged.
        if (!checked.isEmpty()) {
            items = checked;
        }
        if (items.isEmpty()) {
            return;
        }
        // nextInt(size) returns an index from 0 to size - 1, so it always stays inside the list.
        String path = items.get(new Random().nextInt(items.size())).savedPath;
        if (path == null || path.isEmpty()) {
            return;
        }
        // A file URI is decoded at full size from its path; if decoding returns null the current
        // background stays.
        if (path.startsWith("file:")) {
            Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(path).getPath());
            if (bitmap != null) {
                setBackgroundBitmap(context, view, bitmap);
            }
        } else {
            // Any other string is treated as a drawable resource name of this package;
            // getIdentifier returns 0 for an unknown name, and then nothing changes.
            int res = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            if (res != 0) {
                setBackgroundResourceCompat(context, view, res);
            }
        }
    }

    /** Popup of the main menu: the settings menu's item, which opens the free-apps page. */
    public static void showMainMenu(final Activity activity, View anchor) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.inflate(R.menu.settings);
        // One listener serves every item and never looks at which item was tapped, so any entry
        // opens the same page.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The activity is named by a string within this package, so it must be declared in
                // the manifest or startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent().setComponent(
                        new ComponentName(activity.getPackageName(), "com.selnedor.lib.ads.FreeApp_Activity")));
                // Returning true marks the click as handled.
                return true;
            }
        });
        popup.show();
    }
}
