/*
 * Receives posted and removed notifications from the system notification listener on API 18 and
 * later and forwards them as local broadcasts to NotificationCenter. onCreate loads the
 * per-package preference store that both callbacks consult. onBind hands NotificationCenter a
 * local binder for the custom action, so it can call cancelNotification on this instance.
 */
package com.telvero.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.selnedor.lib.Logger;
import com.telvero.locker.LockerSettings;

public class NLService extends NotificationListenerService {

	private String className = getClass().getSimpleName();
	private final IBinder binder = new LocalBinder();
	SharedPreferences prefs;
	

	@Override
	public IBinder onBind(Intent intent) {
		if (intent.getAction().equals("com.telvero.notification.NLService.ACTION_CUSTOM")) {
			super.onBind(intent);
			// super.onBind still runs for the custom action, but the local binder is returned so
			// the caller reaches this instance directly; any other action gets the system's
			// listener binder.
			return binder;
		} else {
			return super.onBind(intent);
		}
	}

	public class LocalBinder extends Binder {
	    NLService getService() {
			return NLService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LockerSettings.getInstance(this);
		prefs = LockerSettings.getPrefs().getPreferences();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		if (sbn == null)
			return;

		if (!prefs.getBoolean(sbn.getPackageName(), false)) 
			return;

		// Ongoing or non-clearable entries are skipped, so only dismissable notifications reach
		// the list.
		if (sbn.isOngoing() || !sbn.isClearable()) {
			return;
		}

		try {
			Intent i = new Intent("com.accessibility.CATCH_NOTIFICATION");
			i.putExtra("NOTIFICATION", sbn);
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Removals skip the ongoing check; NotificationCenter simply finds no matching row for
		// those.
		if (!prefs.getBoolean(sbn.getPackageName(), false)) 
			return;

		try {
			Intent i = new Intent("com.accessibility.REMOVE_NOTIFICATION");
			i.putExtra("NOTIFICATION", sbn);
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
