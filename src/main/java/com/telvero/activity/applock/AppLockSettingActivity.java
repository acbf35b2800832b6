/*
 * Hosts AppLockFragment. onCreate sets a holder layout, then puts a new fragment instance into the
 * window's content frame through a committed replace transaction.
 */
package com.telvero.activity.applock;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.fragment.AppLockFragment;

public class AppLockSettingActivity extends FragmentActivity {
    Context context;
    int containerId =2207;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hold_fragment);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace, not add: any fragment already attached to android.R.id.content is removed
        // before the new AppLockFragment goes in.
        transaction.replace(android.R.id.content, new AppLockFragment());
        transaction.commit();
        context = this;
    }
}
