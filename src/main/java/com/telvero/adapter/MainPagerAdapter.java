/*
 * Supplies the main screen's pages to a ViewPager by position. Each fragment is built on the first
 * request and kept in a field, so later getItem calls for the same position return the same
 * instance.
 */
package com.telvero.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvero.fragment.SettingsFragment;

/**
 * Four fixed pages: 0 recommended wallpapers, 1 app lock, 2 settings, 3 apps. getCount must stay
 * in step with the cases in getItem(int).
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Each page field stays null until its page is first requested.
     */
    com.telvero.fragment.WallpaperRecommendedFragment wallpaperFragment;

    com.telvero.fragment.AppLockFragment appLockFragment;

    com.selnedor.lib.apps.AppsFragment extraFragment;
    SettingsFragment settingsFragment;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                // Each page is created once, and the same fragment is returned on later calls.
                if (wallpaperFragment == null)
                    wallpaperFragment = new com.telvero.fragment.WallpaperRecommendedFragment();
                return wallpaperFragment;
            }
            case 1:{
                if (appLockFragment == null)
                    appLockFragment = new com.telvero.fragment.AppLockFragment();
                return appLockFragment;
            }
            case 2: {
                if (settingsFragment == null)
                    settingsFragment = new SettingsFragment();
                return settingsFragment;
            }
            case 3:{
                if (extraFragment == null)
                    extraFragment = new com.selnedor.lib.apps.AppsFragment();
                return extraFragment;
            }
            default:
                break;
        }
        // Only positions outside 0 to 3 reach this line; getCount keeps the pager from asking for
        // them.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passes straight to FragmentPagerAdapter, which first reuses a fragment already attached
        // under this position's tag and calls getItem only when there is none.
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return 4;
    }

}
