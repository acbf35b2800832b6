/*
 * Shows the apps tracked by an AppLockService2 as list rows, each with an icon, a label and a lock
 * toggle. The constructor initializes the service, takes its item list and starts a background
 * pass that drops entries that cannot be resolved and attaches ApplicationInfo to the rest, then
 * swaps in the pruned list and refreshes. getView binds rows through a cached ViewHolder and takes
 * icons from a saved file when the icon database has a path for the package. Otherwise it shows
 * the live icon and starts SaveIconTask, which writes the icon to private storage and stores its
 * path. Taps call the service through the listener and set a static pending flag on
 * AppLockFragment.
 */
package com.telvero.activity.applock;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.Logger;
import com.telvero.activity.applock.data.AppIconRecord;
import com.telvero.activity.applock.data.AppLockItem;
import com.telvero.activity.applock.service.AppLockService2;
import com.telvero.db.applock.AppLockItemHelper;
import com.telvero.fragment.AppLockFragment;
import com.telvero.locker.AnalyticsLogger;
import com.telvero.locker.WallpaperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Display installed applications on device
 */
public class AppLockAdapter extends BaseAdapter {

	private int state = 1;
	private Activity activity;
	/**
	 * Starts as the service's item list and is replaced by the pruned copy once loadAppInfo's
	 * background pass finishes; rows read it by position.
	 */
	private List<AppLockItem> apps;
	private AppLockService2 lockService;
	private LockToggleListener listener;
	private PackageManager packageManager;
	AppLockItemHelper itemHelper;
	/**
	 * Icons loaded from saved files are cached in memory and on disk, and a failed load shows the
	 * download drawable.
	 */
	DisplayImageOptions displayOptions;

	public static interface LockToggleListener {
		public void unlockApp(String packageName);

		public void lockApp(String packageName);
	}
 
	public AppLockAdapter(Activity act) {
		activity = act;
		packageManager = act.getPackageManager();
		// init() is called before getAppItems(), so the list is read from a service that has
		// already been set up.
		lockService = new AppLockService2(act);
		lockService.init();
		apps = lockService.getAppItems();
		itemHelper = AppLockItemHelper.getInstance(activity);
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.ic_cloud_download)
				.showImageOnLoading(R.drawable.wallpaper_loading_black_img)
				.showImageOnLoading(R.drawable.wallpaper_loading_black_img).build();
		try {
			// This runs asynchronously, so until it finishes rows show the unpruned list, and
			// items without ApplicationInfo get no icon or title, because getView checks for null.
			loadAppInfo();

			listener = new LockToggleListener() {
				@Override
				public void unlockApp(String packageName) {
					lockService.unlockApp(packageName);
				}

				@Override
				public void lockApp(String packageName) {
					lockService.lockApp(packageName);
				}
			};
		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int i) {
		return getAppItem(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position serves as the ID.
		return i;
	}

	public AppLockItem getAppItem(int position) {
		return apps.get(position);
	}

	private static class ViewHolder {
		View rowLayout;
		ImageView icon;
		TextView titleView;
		TextView detailView;
		ImageButton lockButton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;
		// A new row inflates the layout once and caches its child views in a ViewHolder tag; a
		// recycled row reuses that holder, so every view below must be reset for the new position.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.item_applock,
					parent, false);
			holder = new ViewHolder();
			holder.rowLayout = view.findViewById(R.id.layout_item);
			holder.icon = view.findViewById(R.id.iv_icon);
			holder.titleView = view.findViewById(R.id.tv_title);
			holder.detailView = view.findViewById(R.id.tv_detail);
			holder.lockButton = view.findViewById(R.id.btnLockApp);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A position past the end of apps returns the row unchanged.
		if (position < apps.size()) {
			final AppLockItem item = apps.get(position);
			ApplicationInfo appInfo = item.getApplicationInfo();

			if (appInfo != null) {
				// A stored record with a non-empty path means the icon was saved to a file
				// earlier; that file is shown through the image loader as a file URI.
				AppIconRecord icoRec = itemHelper.getIconByPackageName(appInfo.packageName);
				if(icoRec != null && icoRec.getIconPath() != null && icoRec.getIconPath().length() > 0) {
					ImageLoader.getInstance().displayImage(Uri.fromFile(new File(icoRec.getIconPath())).toString(), holder.icon, displayOptions);
				} else {
					// With no saved icon yet, a background task writes it to storage and records
					// its path, while this row shows the live icon right away; each bind that
					// happens before the record exists starts another task.
					new SaveIconTask().execute(appInfo);
					holder.icon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
				}
				holder.titleView.setText(packageManager.getApplicationLabel(appInfo));
			}

			// A row tap and a lock-button tap run the same toggle; it reads item.isLocked() at tap
			// time, and only locking is logged to analytics.
			holder.rowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppLockFragment.restartLockDbPending = true;
					if (!item.isLocked()) {
						listener.lockApp(item.getPackageName());
						holder.lockButton.setImageResource(R.drawable.app_lock);
						AnalyticsLogger.logEvent("ITEM_APP_LOCK", item.getPackageName(), "ITEM_TYPE_LOCK_APP");
					} else {
						listener.unlockApp(item.getPackageName());
						holder.lockButton.setImageResource(R.drawable.app_unlock);
					}
				}
			});

			// Sets the icon from the item's state at bind time, replacing whatever a recycled row
			// last showed.
			if (item.isLocked()) {
				holder.lockButton.setImageResource(R.drawable.app_lock);

			} else {
				holder.lockButton.setImageResource(R.drawable.app_unlock);

			}
			holder.lockButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppLockFragment.restartLockDbPending = true;
					if (!item.isLocked()) {
						listener.lockApp(item.getPackageName());
						holder.lockButton.setImageResource(R.drawable.app_lock);
						AnalyticsLogger.logEvent("ITEM_APP_LOCK", item.getPackageName(), "ITEM_TYPE_LOCK_APP");
					} else {
						listener.unlockApp(item.getPackageName());
						holder.lockButton.setImageResource(R.drawable.app_unlock);
					}
				}
			});
		}

		return view;
	}

	/**
	 * Drops entries whose package is gone, has no info or icon, or throws; the rest get their
	 * ApplicationInfo. The background works on a copy, which replaces apps on the UI thread before
	 * the list refreshes, so the rows never read a list that changes under them.
	 */
	private void loadAppInfo() {
		try{
			new AsyncTask<Void, Void, Void>() {
				// The copy is taken when the task is created; the background pass removes entries
				// only from this copy.
				final List<AppLockItem> kept = new ArrayList<>(apps);

				@Override
				protected Void doInBackground(Void... voids) {
					try {
						Iterator<AppLockItem> iterator = kept.iterator();
						while (iterator.hasNext()) {
							AppLockItem item = iterator.next();
							try {
								if (!isPackageInstalled(item.getPackageName())) {
									iterator.remove();
								} else {
									ApplicationInfo applicationInfo;
									// Above Android 6.0 a numeric flag set is passed; older
									// versions use GET_UNINSTALLED_PACKAGES.
									if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
										applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), 532608);
									} else {
										applicationInfo = packageManager.getApplicationInfo(item.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
									}

									// An entry is also dropped when its info or its icon comes
									// back null.
									if((applicationInfo == null) || (packageManager.getApplicationIcon(applicationInfo) == null)) {
										iterator.remove();
									} else {
										item.setApplicationInfo(applicationInfo);
									}
								}
							} catch (Exception e) {
								// A failure here drops only the current item, and the loop goes on
								// with the next one.
								e.printStackTrace();
								iterator.remove();
							}

						}

					} catch (Exception | OutOfMemoryError e) {
						Logger.logError(e);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					onLoadFinished(aVoid);
				}

				protected void onLoadFinished(Void result) {
					// This runs on the UI thread from onPostExecute, so the list swap and the
					// refresh happen in order there.
					apps = kept;
					refreshList();
				}
			}.execute();
		} catch (Exception e) {
			Logger.logError(e);
		}

	}

	public void refreshList() {
		// Posting through runOnUiThread makes refreshList callable from any thread; on the UI
		// thread it runs at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	private class SaveIconTask extends AsyncTask<ApplicationInfo, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(ApplicationInfo... params) {
			return saveAppRecord(params);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			ignoreProgress(values);
		}

		@Override
		protected void onPostExecute(String result) {
			onSaveFinished(result);
		}

		/**
		 * The icon is drawn to a bitmap and saved under the package name's hashCode, which is also
		 * used as the record ID. If the save fails, the record is stored with a null path, and
		 * getView then treats the icon as unsaved.
		 */
		protected String saveAppRecord(ApplicationInfo... params) {
			ApplicationInfo app = params[0];
			Drawable frontDrawable = packageManager.getApplicationIcon(app);
			if (frontDrawable != null) {
				Bitmap bitmap = WallpaperUtils.drawableToBitmap(frontDrawable);
				String savePath = saveIconToStorage(bitmap, "" + app.packageName.hashCode());
				AppIconRecord record = new AppIconRecord();
				record.setId(app.packageName.hashCode());
				record.setName(app.name);
				record.setPackageName(app.packageName);
				record.setIconPath(savePath);
				itemHelper.saveApp(record);
			}
			// The result string goes to onSaveFinished, which does nothing with it.
			return "Executed";
		}

		protected void ignoreProgress(Void... values) {

		}

		protected void onSaveFinished(String result) {

		}
	}

	/**
	 * Writes into the app's private "imageDir" directory, overwriting any earlier file of the same
	 * name. A failed write returns null, so the record keeps no path and the row shows the live icon.
	 */
	private String saveIconToStorage(Bitmap bitmapImage, String name) {
		Logger.log("saveToInternalStorage:" + name);
		ContextWrapper cw = new ContextWrapper(activity);
		// private app directory "app_imageDir"
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File mypath = new File(directory, name + ".jpg");

		try {
			FileOutputStream fos = new FileOutputStream(mypath);
			// Use the compress method on the BitMap object to write image to
			// the OutputStream
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 50, fos);
			fos.close();
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
		Logger.log("Save App icon success: " + directory.getAbsolutePath());
		// This absolute path becomes the record's icon path, which getView turns into a file URI.
		return mypath.getAbsolutePath();
	}

	private boolean isPackageInstalled(String pack) {
		PackageManager pm = activity.getPackageManager();
		try {
			// Only NameNotFoundException counts as not installed; other exceptions reach the
			// per-item handler in loadAppInfo, which drops the item.
			pm.getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
