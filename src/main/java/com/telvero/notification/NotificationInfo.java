package com.telvero.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * One row of the notification list. number stays -1 unless copied from the notification, and the
 * adapter then hides the counter.
 */
public class NotificationInfo {
	public String title;
	public String text;
	public long postTime;
	public int id;
	public Bitmap icon;
	public String key;
	public String packageName;
	public int number = -1;
	public PendingIntent contentIntent;
	public String tag;
	public int iconResId;

	/**
	 * Same package is required. Phone and dialer entries then always match, so each keeps one row.
	 * API 20+ compares keys, and a null key never matches. API 18–19 compares ids. Older levels
	 * compare title, then content intent, then large icon; a missing large icon never matches.
	 */
	public boolean isSameAs(NotificationInfo other) {
		if (!packageName.equals(other.packageName))
			return false;

		if (packageName.equals("com.android.phone"))
			return true;
		if (packageName.equals("com.android.dialer"))
			return true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return key != null && other.key != null && key.equals(other.key);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return id == other.id;
		}

		if (!title.equals(other.title))
			return false;

		if (contentIntent == null && other.contentIntent == null)
			return true;
		if (contentIntent == null && other.contentIntent != null) 
			return false;
		if (contentIntent != null && other.contentIntent == null) 
			return false;
		if (contentIntent.equals(other.contentIntent))
			return true;
		if (icon != null && icon.equals(other.icon))
			return true;

		return false;
	}

	/**
	 * Used for removals. Below API 18 it never matches.
	 */
	public boolean matchesNotification(String key, int id, String packageName,
			String tag) {
		if (!this.packageName.equals(packageName))
			return false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return this.key != null && key != null && this.key.equals(key);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return this.id == id;
		}
		return false;
	}
}
