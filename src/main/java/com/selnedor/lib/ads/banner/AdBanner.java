/*
 * Works on one main-thread Handler. setActivity schedules loadBanner after delay. loadBanner finds
 * the container and hides it when ads are off or there is no network. Otherwise it places an
 * AdView there, requests an ad and, if refreshInterval is positive, arms refresh to request again
 * every interval. loadPending marks a first load that is scheduled but has not run, so setDelay
 * can move it and setAdsEnabled leaves it alone. pause, resume and destroy must follow the host's
 * lifecycle to stop or restart the refresh loop and release the AdView.
 */
package com.selnedor.lib.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.util.NetworkUtils;

/**
 * One banner in a container view of a screen, plus one interstitial. The screen sets the container (and the root
 * view to find it in, else the activity), then setActivity starts the banner after the delay, so settings made
 * right after it still count. Disabled or off-line, the container is hidden.
 */
public class AdBanner {

    /**
     * Read only when a new AdView is built. Set it before the first load, or it takes effect only
     * when the container changes.
     */
    public AdSize adSize = AdSize.BANNER;

    private final Context context;
    /**
     * All scheduled work runs on the main thread, where the views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAd interstitial;
    private Activity activity;
    private View rootView;
    private int containerId;
    private int delay;
    private int refreshInterval;
    private boolean adsEnabled = true;
    /**
     * True from setActivity until the delayed load runs or destroy clears it.
     */
    private boolean loadPending;
    private AdView adView;
    /**
     * Receives the interstitial's callbacks. While it is null they are dropped.
     */
    private AdListener adListener;

    private final Runnable loadBanner = new Runnable() {
        @Override
        public void run() {
            // Cleared before loading, so later setter calls treat the banner as started.
            loadPending = false;
            loadBanner();
        }
    };

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once the banner is gone or ads are disabled. In that case it does not
            // post itself again.
            if (adView != null && adsEnabled) {
                adView.loadAd(new AdRequest.Builder().build());
                // Posts itself again, one interval on. loadBanner, pause and resume remove it
                // before re-arming it, so only one loop runs.
                handler.postDelayed(this, refreshInterval);
            }
        }
    };

    public AdBanner(Context context) {
        this.context = context;
        interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
                // After a close the next interstitial starts loading at once. The very first load
                // must come from a call to loadInterstitial.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }
        });
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Removing first means repeated setActivity calls still give a single delayed load, timed
        // from the last call.
        handler.removeCallbacks(loadBanner);
        handler.postDelayed(loadBanner, delay);
        loadPending = true;
    }

    /** The stand-in ad service has one banner format, so the type changes nothing. */
    public void setAdType(int adType) {
    }

    public void setDelay(int delay) {
        this.delay = delay;
        // Only a load that has not run yet is moved, with the new delay counted from now. Once the
        // banner has started, the value just waits for the next setActivity.
        if (loadPending) {
            handler.removeCallbacks(loadBanner);
            handler.postDelayed(loadBanner, delay);
        }
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        // Applies the change at once only after the first load ran. While a load is pending, it
        // will read the new flag itself. Before setActivity nothing happens.
        if (activity != null && !loadPending) {
            loadBanner();
        }
    }

    public View getContainerView() {
        // A root view is searched first, so the container can live in any inflated layout. With
        // neither a root view nor an activity the result is null, and loadBanner returns without
        // doing anything.
        if (rootView != null) {
            return rootView.findViewById(containerId);
        }
        return activity == null ? null : activity.findViewById(containerId);
    }

    private void loadBanner() {
        ViewGroup container = (ViewGroup) getContainerView();
        if (container == null) {
            return;
        }
        // A running refresh loop is cancelled before anything else is decided, so disabling ads or
        // going off-line also stops the refreshing.
        handler.removeCallbacks(refresh);
        if (!adsEnabled || !NetworkUtils.isConnected(context)) {
            container.setVisibility(View.GONE);
            return;
        }
        // Builds a new AdView when there is none or the current one sits in another container, for
        // example after the layout was inflated again. removeAllViews clears whatever the
        // container held.
        if (adView == null || adView.getParent() != container) {
            adView = new AdView(context);
            adView.setAdSize(adSize);
            container.removeAllViews();
            container.addView(adView);
        }
        container.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
        // With refreshInterval 30000, refresh sends the next request 30 s after this one and keeps
        // that pace. A value of 0 or less means a single load.
        if (refreshInterval > 0) {
            handler.postDelayed(refresh, refreshInterval);
        }
    }

    /**
     * Does nothing before setActivity. Otherwise it reruns loadBanner at once, and a still-pending
     * delayed load will run later as well.
     */
    public void reload(Context context) {
        if (activity != null) {
            loadBanner();
        }
    }

    public boolean isInterstitialLoaded() {
        return interstitial.isLoaded();
    }

    public void loadInterstitial() {
        // Skipped when ads are disabled or the device is off-line. isInterstitialLoaded then stays
        // false and showInterstitial does nothing.
        if (adsEnabled && NetworkUtils.isConnected(context)) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    public void showInterstitial() {
        // Only a loaded ad is shown, and otherwise the call is ignored. No callback fires then, so
        // callers that wait for onAdClosed must check isInterstitialLoaded first.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /** Listens to the interstitial that is showing (callers set it right after showInterstitial). */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void pause() {
        // Stops the refresh loop, so no banner requests go out while the host is paused.
        handler.removeCallbacks(refresh);
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
            // Restarts the loop a full interval from now. Removing first keeps it to a single
            // loop.
            if (refreshInterval > 0 && adsEnabled) {
                handler.removeCallbacks(refresh);
                handler.postDelayed(refresh, refreshInterval);
            }
        }
    }

    public void destroy() {
        // Cancels both runnables, so no scheduled work reaches the views after this. Because
        // adView is set to null, a later loadBanner builds a fresh one.
        handler.removeCallbacks(loadBanner);
        handler.removeCallbacks(refresh);
        loadPending = false;
        adListener = null;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
