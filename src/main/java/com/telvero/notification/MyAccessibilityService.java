/*
 * Catches notification events through the accessibility framework on systems older than API 18 and
 * forwards them inside the app. onServiceConnected loads the per-package preference store and
 * subscribes to notification-state events. onAccessibilityEvent then checks that the posting
 * package is switched on in those preferences. If so, it sends the Notification, its package and
 * the event time as a local broadcast with the action NotificationCenter listens for.
 * isServiceEnabled reads secure settings so callers can tell whether the user has turned this
 * service on.
 */
package com.telvero.notification;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.selnedor.lib.Logger;
import com.telvero.locker.LockerSettings;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibilityService extends AccessibilityService {

	/**
	 * Filled in onServiceConnected and read by onAccessibilityEvent, so it must be set before
	 * events arrive.
	 */
	SharedPreferences prefs;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Newer systems deliver notifications through NLService instead
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return;
		}

		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
			String pack = (String) event.getPackageName();

			// A package with no stored value defaults to false and is dropped, so only apps that
			// were explicitly enabled pass.
			if (!prefs.getBoolean(pack, false))
				return;

			Notification notification = (Notification) event.getParcelableData();
			if (notification == null)
				return;

			try {
				Intent i = new Intent("com.accessibility.CATCH_NOTIFICATION");
				i.putExtra("NOTIFICATION", notification);
				i.putExtra("EXTRA_PACKAGE", pack);
				i.putExtra("EXTRA_TIME", event.getEventTime()); 

				// NotificationCenter's receiver picks this up and, below API 18, unpacks these
				// three extras.
				LocalBroadcastManager.getInstance(this).sendBroadcast(i);
			} catch (Exception e) {
				Logger.error(e);
			}
		}

	}

	@Override
	public void onInterrupt() {
	    Logger.log("MyAccessibilityService + onInterrupt");
	}

	@Override
	public void onServiceConnected() {
        Logger.log("MyAccessibilityService + onServiceConnected");

		LockerSettings.getInstance(this);
		prefs = LockerSettings.getPrefs().getPreferences();

		// Restricting eventTypes keeps other accessibility events away, and notificationTimeout
		// sets 100 ms as the minimum gap between two delivered events of this type.
		this.serviceInfo.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		this.serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
		this.serviceInfo.notificationTimeout = 100;
		// The changed fields only take effect once the info is passed to setServiceInfo.
		this.setServiceInfo(this.serviceInfo);
	}

	/**
	 * Initialized with the instance, so it exists before onServiceConnected runs, even though it
	 * is declared after that method.
	 */
	private final AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();

	public static boolean isServiceEnabled(Context context) {
		// Package name, a slash, then the full class name: the form in which the secure setting
		// lists enabled services.
		String service = context.getPackageName() + "/"
				+ MyAccessibilityService.class.getName();
		Log.v("MyAccessibilityService", "service " + service);

		int accessibilityEnabled = 0;
		try {
			accessibilityEnabled = Settings.Secure.getInt(context
					.getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
			Logger.error(e);
		}

		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		// The per-service list is only consulted when accessibility as a whole is on; a missing
		// setting leaves 0 and the method returns false.
		if (accessibilityEnabled == 1) {
			String settingValue = null;
			try {
				settingValue = Settings.Secure.getString(context
						.getApplicationContext().getContentResolver(),
						Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			} catch (Exception e) {
				Logger.error(e);
			}
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				// The setting is a colon-separated list, e.g. "a/A:b/B" yields "a/A" then "b/B",
				// each compared to service without regard to case.
				while (mStringColonSplitter.hasNext()) {
					String accessabilityService = mStringColonSplitter.next();
					if (accessabilityService.equalsIgnoreCase(service)) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
