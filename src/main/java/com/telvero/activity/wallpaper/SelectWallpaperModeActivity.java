/*
 * A press on any of the three buttons disables them and gets a local path on a worker thread,
 * downloading only when the item has no savedPath. The result is posted back to the main thread.
 * There apply sets the phone's wallpaper through WallpaperManager for the home or both button,
 * records the wallpaper in WallpaperRepository and, for the lock screen, makes it the only checked
 * one. Any failure shows a toast and re-enables the buttons for another try.
 */
package com.telvero.activity.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.Logger;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Applies the wallpaper of EXTRA_WALLPAPER to this app's lock screen, the phone's home screen, or
 * both. An album wallpaper is first downloaded into the app's files; either way it ends up in the
 * user's saved wallpapers (WallpaperRepository), checked alone when it goes to the lock screen.
 */
public class SelectWallpaperModeActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_WALLPAPER = "EXTRA_WALLPAPER";
    /**
     * Read from the intent in onCreate; the screen requires this extra, since item.savedPath is
     * read at once.
     */
    private WallpaperItem item;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_wallpaper_mode);
        item = getIntent().getParcelableExtra(EXTRA_WALLPAPER);
        String preview = item.savedPath;
        if (TextUtils.isEmpty(preview)) {
            preview = item.url;
        } else if (!preview.startsWith("file:")) {
            preview = "drawable://" + getResources().getIdentifier(preview, "drawable", getPackageName());
        }
        ImageLoader.getInstance().displayImage(preview, (ImageView) findViewById(R.id.wallpaperPreview));
        findViewById(R.id.btnLockScreen).setOnClickListener(this);
        findViewById(R.id.btnHomeScreen).setOnClickListener(this);
        findViewById(R.id.btnBothScreens).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Button to targets: lock gives lock only, home gives home only, and both gives both.
        final boolean lockScreen = v.getId() != R.id.btnHomeScreen;
        final boolean homeScreen = v.getId() != R.id.btnLockScreen;
        // Disabled until the result comes back, so a second press cannot start another run.
        setButtonsEnabled(false);
        Toast.makeText(this, R.string.toast_wallpaper_downloading, Toast.LENGTH_SHORT).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The download runs off the main thread; the result reaches apply through the
                // main-thread handler, which the toasts and views need.
                final String savedPath = TextUtils.isEmpty(item.savedPath) ? download(item.url) : item.savedPath;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        apply(savedPath, lockScreen, homeScreen);
                    }
                });
            }
        }).start();
    }

    private void apply(String savedPath, boolean lockScreen, boolean homeScreen) {
        // Short-circuit: a null path fails before any system call, and a lock-only choice never
        // touches WallpaperManager.
        if (savedPath == null || (homeScreen && !setHomeWallpaper(savedPath, lockScreen))) {
            Toast.makeText(this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
            setButtonsEnabled(true);
            return;
        }
        WallpaperRepository repository = new WallpaperRepository(this);
        repository.add(item.url, item.thumbnail, savedPath);
        if (lockScreen) {
            repository.checkOnly(savedPath);
        }
        Toast.makeText(this, R.string.wallpaper_applied, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    private boolean setHomeWallpaper(String savedPath, boolean lockScreen) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(this);
            // Without a flag Android 7+ sets the phone's lock wallpaper too; "Home screen" alone sets the home one only.
            boolean both = lockScreen || Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
            // A "file:" uri is read as a file stream from its path; anything else is treated as a
            // drawable resource name.
            if (savedPath.startsWith("file:")) {
                InputStream in = new FileInputStream(Uri.parse(savedPath).getPath());
                try {
                    if (both) {
                        manager.setStream(in);
                    } else {
                        manager.setStream(in, null, true, WallpaperManager.FLAG_SYSTEM);
                    }
                } finally {
                    // Closed in finally so the file is released even when setStream throws.
                    in.close();
                }
            } else {
                int resource = getResources().getIdentifier(savedPath, "drawable", getPackageName());
                if (both) {
                    manager.setResource(resource);
                } else {
                    manager.setResource(resource, WallpaperManager.FLAG_SYSTEM);
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /** Saves the image at url into files/wallpapers/; returns its "file:" uri, or null on failure. */
    private String download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status but 200 counts as failure without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            // The current time in ms names the file, so repeated downloads get separate files.
            return WallpaperRepository.saveFile(this, connection.getInputStream(), System.currentTimeMillis() + ".jpg");
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private void setButtonsEnabled(boolean enabled) {
        findViewById(R.id.btnLockScreen).setEnabled(enabled);
        findViewById(R.id.btnHomeScreen).setEnabled(enabled);
        findViewById(R.id.btnBothScreens).setEnabled(enabled);
    }
}
