/*
 * Hosts SettingsFragment as this activity's screen.
 */
package com.telvero.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.fragment.SettingsFragment;

public class LockscreenSettingActivity extends FragmentActivity {
	Context context;
	int settingsCode=2207;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hold_fragment);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace rather than add means a recreated activity swaps out the restored fragment
		// instead of stacking a second one on it.
		transaction.replace(android.R.id.content, new SettingsFragment());
		transaction.commit();
		context = this;
	}
}
