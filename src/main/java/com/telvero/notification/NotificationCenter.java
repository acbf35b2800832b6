/*
 * Keeps an in-memory list of notifications for a list view, in step with the two notification
 * sources. The constructor binds to NLService when the listener is available, builds the adapter
 * and registers a local receiver for the catch and remove actions. addNotification turns catch
 * broadcasts into NotificationInfo rows. It reads title and text from Bundle extras on API 21+, or
 * parses RemoteViews actions on older systems. It then either moves a matching row to the top or
 * inserts a new one at index 0. Remove broadcasts and dismissItem drop rows, the latter also
 * cancelling through the bound service; release undoes the constructor's registrations.
 */
package com.telvero.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.selnedor.lib.util.ReflectionUtils;
import com.selnedor.lib.util.TimeUtils;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.internal.ui.RecyclingImageView;
import com.telvero.internal.widget.CircleImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NotificationCenter {

    /**
     * Created in the constructor, so it posts to the looper of the constructing thread.
     */
    Handler handler;
    /**
     * Redraws the whole list so relative times such as "just now" are recomputed.
     */
    Runnable refreshRunnable;

    public static final String ACTION = "com.accessibility.CATCH_NOTIFICATION";
    public static final String ACTION_REMOVE = "com.accessibility.REMOVE_NOTIFICATION";
    public static final String EXTRA_PACKAGE = "EXTRA_PACKAGE";
    public static final String EXTRA_TIME = "EXTRA_TIME";

    /**
     * Newest first: both new rows and re-posted matches go to index 0; the receiver and
     * dismissItem change it and the adapter reads it.
     */
    private List<NotificationInfo> items;
    NotificationAdapter        adapter;
    NLService                  service;
    /**
     * True only when bindService accepted the request; release uses it to decide whether to
     * unbind.
     */
    boolean                    bound;
    /**
     * Loaded once from the privacy setting; when true the adapter hides message text.
     */
    boolean                    hideText = false;
    /**
     * Static, so it is shared by every NotificationCenter; moveExistingToTop and
     * removeNotification hold it while scanning.
     */
    private static final Lock  lock     = new ReentrantLock();
    Context context;

    public NotificationCenter(Context context) {
        handler = new Handler();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        this.context = context;

        // The listener needs API 18 and user permission; without it service stays null and
        // cancelling is skipped.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 
                && WallpaperUtils.isNotificationListenerEnabled(context)) {
            Intent mIntent = new Intent(context, NLService.class);
            mIntent.setAction("com.telvero.notification.NLService.ACTION_CUSTOM");
            // The custom action makes NLService.onBind return its LocalBinder rather than the
            // system listener binder.
            bound = context.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        hideText = LockerSettings.getInstance(context).isPrivacyEnabled();

        items = new ArrayList<NotificationInfo>();
        adapter = new NotificationAdapter();

        IntentFilter filter = new IntentFilter(ACTION);
        filter.addAction(ACTION_REMOVE);
        // Registered last, after items and adapter exist, since the receiver writes to both.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast relies on the custom action having produced NLService's LocalBinder.
            service = ((NLService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

    };

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {

            if (intent.getAction().equals(ACTION)) {

                // Below API 18 the broadcast comes from MyAccessibilityService with a bare
                // Notification; the fixed tag "tag_below_43" and id 0 fill fields it cannot
                // supply.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Notification notification = intent.getParcelableExtra("NOTIFICATION");
                    String pack = intent.getStringExtra(EXTRA_PACKAGE);
                    long postTime = intent.getLongExtra(EXTRA_TIME, 0);

                    addNotification(notification, pack, postTime, "tag_below_43", 0, null);
                } else {
                    // From API 18 the extra is a StatusBarNotification from NLService, which
                    // carries package, tag, id and key itself.
                    addFromStatusBar(intent.getParcelableExtra("NOTIFICATION"));
                }

            } else {
                // Within this code only NLService sends the remove action, and its extra is a
                // StatusBarNotification.
                removeNotification(intent.getParcelableExtra("NOTIFICATION"));
            }

        }

    };

    public void cancelNotification(NotificationInfo noti) {
        try {
            if (service != null) {
                try {
                    // API 21+ cancels by key and API 18–20 by package, tag and id; on older levels
                    // nothing is cancelled.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        service.cancelNotification(noti.key);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        service.cancelNotification(noti.packageName, noti.tag, noti.id);
                    }
                } catch (SecurityException exc) {
                    Logger.error(exc);
                }
            }
        } catch (Exception e1) {
            Logger.error(e1);
        }
    }
    
    public class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * An out-of-range position leaves the list unchanged but still triggers a redraw.
         */
        public void removeItem(int pos) {
            if (items != null && items.size() > pos) items.remove(pos);
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int pos) {
            try {
                // Positions at or past the end return null rather than throwing.
                if(items.size() > 0 && pos < items.size() )
                    return items.get(pos);
            } catch (Exception | OutOfMemoryError e) {
                Logger.error(e);
            }
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Child views are found once and cached in a ViewHolder; recycled rows reuse that
            // holder, so each field below is set again for every item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context.getApplicationContext()).inflate(
                        R.layout.notification_item, null);
                holder = new ViewHolder();
                holder.icon = (RecyclingImageView) convertView.findViewById(R.id.noti_icon);
                holder.title = (TextView) convertView.findViewById(R.id.noti_title);
                holder.message = (TextView) convertView.findViewById(R.id.noti_message);
                holder.time = (TextView) convertView.findViewById(R.id.noti_time);
                holder.counter = (TextView) convertView.findViewById(R.id.counter);
                holder.appIcon = (CircleImageView) convertView.findViewById(R.id.app_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NotificationInfo item = items.get(position);

            String timeElapsed = TimeUtils.getTimePassedFormatted(context, item.postTime);
            holder.time.setText(timeElapsed);

            // Refresh again in a minute while the item still shows "just now"
            if (holder.time.getText().toString()
                    .equals(context.getString(R.string.notify_just_now))) {
                Logger.log("vao day ko removeCallbacks");
                // Removing first keeps one pending refresh: several "just now" rows in one pass
                // reschedule the same runnable, e.g. three such rows leave a single refresh 60 000
                // ms after the last one bound.
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 1000 * 60);
            }

            // With a large icon, the posting app's launcher icon is shown as a badge; if the
            // package cannot be found the badge is hidden.
            if (item.icon != null) {
                holder.icon.setImageBitmap(item.icon);
                
                PackageManager mgr = context.getPackageManager();
                try {
                    Drawable icon =  mgr.getApplicationIcon(item.packageName);
                    holder.appIcon.setImageDrawable(icon);
                    holder.appIcon.setVisibility(View.VISIBLE);
                } catch (PackageManager.NameNotFoundException e) {
                    holder.appIcon.setVisibility(View.GONE);
                }
                
            }else{
                // Without a large icon, the small icon is loaded from the posting app's own
                // resources, since iconResId is only valid there; the badge stays hidden.
                holder.appIcon.setVisibility(View.GONE);
                PackageManager pm = context.getPackageManager();
                Resources resources;
                try {
                    resources = pm.getResourcesForApplication(item.packageName);
                    Drawable drawable = ResourcesCompat.getDrawable(resources, item.iconResId, null);
                    holder.icon.setImageDrawable(drawable);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                
            }
            holder.title.setText(item.title);

            // The message is never made visible again on a recycled row, which holds because
            // hideText does not change after construction.
            if (hideText) {
                holder.message.setVisibility(View.GONE);
            } else {
                holder.message.setText(item.text);
            }
           
            // number starts at -1 and is not copied on API 24+, so the counter shows only when a
            // positive count was copied.
            if (item.number > 0) {
                holder.counter.setText(item.number + "");
                holder.counter.setVisibility(View.VISIBLE);
            } else {
                holder.counter.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            RecyclingImageView icon;
            TextView title;
            TextView message;
            TextView time;
            TextView counter;
            CircleImageView appIcon;
        }

    }


    public void addNotification(Notification notification, String packageNameStatusBar, long postTime,  String tag, int id, String key){
        try {
            // Notifications whose RemoteViews call setProgress are not listed at all.
            if(hasProgressAction(notification))
                return;

            String title = null;
            String message = null;

            // 21 is API Lollipop
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                try {
                    title = notification.extras.get(Notification.EXTRA_TITLE).toString();
                } catch (Exception e2) {
                    Logger.error(e2);
                }

                try {
                    message = notification.extras.get(Notification.EXTRA_TEXT).toString();
                } catch (Exception e) {
                    Logger.error(e);
                    message = "";
                }

                String bigMessage = null;
                try {

                    // InboxStyle lines are joined one per line, e.g. ["a","b"] becomes "a\nb\n";
                    // otherwise big text is used when present.
                    if (notification.extras.getString(Notification.EXTRA_TEMPLATE, "").equals(
                            Notification.InboxStyle.class.getName())
                            && notification.extras.containsKey(Notification.EXTRA_TEXT_LINES)) {

                        CharSequence[] source = notification.extras
                                .getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                        String joinedLines = "";
                        for (CharSequence text : source) {
                            joinedLines = joinedLines + text + "\n";
                        }
                        bigMessage = joinedLines;
                    } else if (notification.extras.get(Notification.EXTRA_BIG_TEXT) != null)
                        bigMessage = notification.extras.get(Notification.EXTRA_BIG_TEXT).toString();

                    // A big title replaces the normal one, which getCharSequence returns instead
                    // when the stored value is null.
                    if (notification.extras.containsKey(Notification.EXTRA_TITLE_BIG)) {
                        title = notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG,
                                title).toString();
                    }

                } catch (Exception e1) {
                    Logger.error(e1);
                }

                // Expanded text wins only when longer than three characters, e.g. "ok" keeps the
                // short text; trim also drops the trailing newline of joined lines.
                if (bigMessage != null && bigMessage.length() > 3) {
                    message = bigMessage.trim();
                }

            } else {

                // Before API 21 the texts come from extractTexts in the order their setText
                // actions appear: the first is taken as title, the second as message.
                List<String> all = null;

                try {
                    all = extractTexts(notification);
                } catch (Exception e) {
                    Logger.error(e);
                }

                // A null list means the reflection failed, and the notification is skipped.
                if (all == null) return;
                if (all.size() > 1) {
                    Logger.log(all.toString());
                    message = all.get(1);
                }

                // With fewer than two texts the ticker text is used; String.valueOf turns a null
                // ticker into "null", which the check below rejects.
                if (message == null)
                    message = String.valueOf(notification.tickerText);

                // An empty list gets the message added so that all.get(0) below still yields a
                // title.
                if (all.size() == 0)
                    all.add(message);

                if (message == null || message.equals("null"))
                    return;

                title = all.get(0);
            }


            NotificationInfo notificationInfo = new NotificationInfo();
            // Up to API 23 the public icon and number fields are read; later the large icon is an
            // Icon that must be loaded and drawn into a Bitmap.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                notificationInfo.icon = notification.largeIcon;
                notificationInfo.number = notification.number;
                notificationInfo.iconResId = notification.icon;
            }else{
                notificationInfo.icon = notification.getLargeIcon() != null
                        ? WallpaperUtils.drawableToBitmap(notification.getLargeIcon().loadDrawable(context))
                        : null;
                notificationInfo.iconResId = notification.icon;
            }

            notificationInfo.title = title;
            notificationInfo.text = message;
            // The notification's own when time is used if positive, e.g. a when of 0 gives the
            // current clock time.
            notificationInfo.postTime = notification.when > 0 ? notification.when : System.currentTimeMillis();
            notificationInfo.id = id;
            notificationInfo.key = key;
            notificationInfo.packageName = packageNameStatusBar;
            notificationInfo.contentIntent = notification.contentIntent;
            notificationInfo.tag = tag;

            // An update to an existing row replaces it at the top instead of adding a duplicate.
            if (moveExistingToTop(notificationInfo)) {
                adapter.notifyDataSetChanged();
                return;
            }

            items.add(0, notificationInfo);

            adapter.notifyDataSetChanged();
                
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    
    


    public void addFromStatusBar(StatusBarNotification notification) {
        try {
            // Unpacks the StatusBarNotification into the arguments addNotification shares with the
            // pre-18 path; getKey exists only from API 20, so older levels pass null.
            Notification androidNotification = notification.getNotification();

            String key = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                key = notification.getKey();
            
            addNotification(androidNotification, notification.getPackageName(), notification.getPostTime(), notification.getTag(), 
                    notification.getId(), key);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    
    private boolean hasProgressAction(Notification notification) {
        try {
            Object fieldValue = null;
            // Reads the private action list of the RemoteViews by reflection; no content view, or
            // any failure, counts as no progress bar.
            if(notification.contentView != null) {
                fieldValue = ReflectionUtils.getFieldValue(notification.contentView, "mActions");
                if (fieldValue instanceof List) {
                    List mActions = (List) fieldValue;

                    for (Object o : mActions) {
                        // Only actions of this class are checked for a methodName; all others are
                        // skipped.
                        if (!o.getClass().getName().equals("android.widget.RemoteViews$ReflectionAction"))
                            continue;

                        fieldValue = ReflectionUtils.getFieldValue(o, "methodName");
                        if (fieldValue instanceof String)
                            if (((String) fieldValue).equals("setProgress"))
                                return true;
                    }
                }

            }

        }catch(Exception e){
            Logger.error(e);
        }

        return false;
    }
    

    private boolean moveExistingToTop(NotificationInfo notiInfo) {
        try {
            // The shared lock is held while scanning, so the removal and reinsertion happen
            // together.
            lock.lock();
            for (int i = 0; i < items.size(); i++) {
                
                if (notiInfo.isSameAs(items.get(i))) {
                    // The new object replaces the old one, so the latest title, text and icon are
                    // shown.
                    items.remove(i);
                    items.add(0, notiInfo);
                    Logger.log("VAO DAY KO");
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }
    

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void removeNotification(StatusBarNotification notification) {
        lock.lock();
        try {

            // Fields are taken as in addFromStatusBar, so matchesNotification compares like with
            // like: the key on API 20+, the id on 18–19.
            String key = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                key = notification.getKey();

            String packageName = notification.getPackageName();
            if (packageName == null)
                return;
            String tag = notification.getTag();
            int id = notification.getId();

            // Only the first matching row is removed.
            for (int a = 0; a < items.size(); a++) {
                if (items.get(a).matchesNotification(key, id, packageName, tag)) {
                    items.remove(a);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            lock.unlock();
        }
    }

    public NotificationAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * Writes each RemoteViews action to a Parcel and reads its fields back in written order. The
     * reads below must keep that exact order, or later values are misread.
     */
    private static List<String> extractTexts(Notification notification) {
        RemoteViews contentView = notification.contentView;

        List<String> values = new ArrayList<>();

        try {
            Field actionsField = contentView.getClass().getDeclaredField("mActions");
            actionsField.setAccessible(true);

            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) actionsField.get(contentView);

            for (Parcelable p : actions) {
                // Each action gets its own parcel, recycled on every path before the next turn of
                // the loop.
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);

                // The tag tells which type of action it is
                int tag = parcel.readInt();
                if (tag != 2) {
                    parcel.recycle();
                    continue;
                }

                // View ID
                parcel.readInt();

                String methodName = parcel.readString();
                if (methodName == null) {
                    parcel.recycle();
                    continue;
                } else if (methodName.equals("setText")) {
                    // Parameter type
                    parcel.readInt();

                    // Store the actual string
                    String t = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim();
                    // Identical strings are stored once, so text set twice gives a single entry.
                    if (!values.contains(t)) {
                        values.add(t);
                    }
                }

                parcel.recycle();
            }
            // The list is empty when no setText action exists; addNotification then falls back to
            // the ticker text.
            return values;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }


    /**
     * Stops broadcasts and the pending refresh, clears the rows, and unbinds whenever the
     * constructor's bind was made, connected or not.
     */
    public void release(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        items.clear();
        handler.removeCallbacks(refreshRunnable);
        // Unbinding depends only on bindService having succeeded, since unbinding a connection
        // that was never registered throws.
        if(bound)
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void dismissItem(int position) {
        // Cancels through the bound service only when it is connected. The row is removed locally
        // either way, so a later remove broadcast finds nothing to match.
        if(service != null){
            cancelNotification((NotificationInfo) adapter.getItem(position));
        }
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        
    }
}
