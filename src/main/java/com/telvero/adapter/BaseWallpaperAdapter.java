/*
 * Base class for an expandable list whose child rows each hold two wallpapers. getChild splits a
 * group's items into pairs. getChildView inflates or reuses a two-slot row, has the subclass fill
 * it through bindChildViews, and hides the slots left unused. Rows at positions beyond any already
 * animated get a slide-and-fade entrance. animationMap, keyed by the row view's hash code, and
 * lastAnimatedPosition track these animations, so a reused view shown for a different position has
 * its old animation ended first. Group headers are empty views, and item clicks go through
 * onItemClicked.
 */
package com.telvero.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.activity.wallpaper.WallpaperGroup;
import com.telvero.locker.ContextCallback;
import com.telvero.locker.WallpaperUtils;
import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWallpaperAdapter extends BaseExpandableListAdapter {

    /**
     * Keyed by the row view's hashCode; holds the position and the animator last started on that
     * view.
     */
    private SparseArray<AnimationEntry> animationMap = new SparseArray<AnimationEntry>();
    /**
     * Highest child position animated so far, -1 before any. Only rows at higher positions
     * animate, so rows scrolled back into view appear without animation.
     */
    private int lastAnimatedPosition = -1;
    private boolean animationEnabled = true;
    // View lookup cache
    class ItemHolder {
        public List<View> itemViews;
    }
    protected List<WallpaperGroup> items;
    LayoutInflater inflater;
    Context context;
    public BaseWallpaperAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    /**
     * The first list passed in is kept by reference. Later calls clear it and copy the new
     * contents into it, so that first list changes with each update.
     */
    public void setItems(List<WallpaperGroup> items) {
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        WallpaperGroup group = (WallpaperGroup) getGroup(groupPosition);
        if (group == null || group.items == null || group.items.isEmpty()) {
            return null;
        }
        // Child n covers items 2n and 2n+1. Example: with 5 items, child 2 is subList(4, 5), a
        // single item, because the end index is clamped to the size.
        int fromPosition = childPosition * 2;
        int toPosition = fromPosition + 2;
        toPosition = Math.min(toPosition, group.items.size());
        return group.items.subList(fromPosition, toPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        List<WallpaperItem> entities = (List<WallpaperItem>)getChild(groupPosition, childPosition);
        ItemHolder holder = null;
        boolean hasAnimated = false;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wallpaper_list_item, parent, false);
            holder = new ItemHolder();
            holder.itemViews = new ArrayList<View>();
            holder.itemViews.add(convertView.findViewById(R.id.item_left));
            holder.itemViews.add(convertView.findViewById(R.id.item_right));
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
            // A reused view whose animation belongs to this same position is not animated again.
            // For another position, hasAnimated ends the old animator first.
            hasAnimated = hasAnimated(childPosition, convertView);
        }
        bindChildViews(holder, entities);
        updateVisibility(holder, entities);
        if (!hasAnimated) {
            animateNewItem(childPosition, convertView);
        }
        return convertView;
    }
    private boolean hasAnimated(int position, View childView) {
        int hashCode = childView.hashCode();
        AnimationEntry entry = animationMap.get(hashCode);

        if (entry != null) {

            if (entry.position == position) {
                return true;
            } else {
                entry.animator.end();
                animationMap.remove(hashCode);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The entry is stored after start, so hasAnimated can later find this animator through the
     * view's hash code.
     */
    private void startItemAnimation(int position, View childView) {
        int hashCode = childView.hashCode();
        resetAlpha(childView);
        Animator[] animators = createAnimators(childView);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(computeDelay(position));
        set.setDuration(getDuration());
        set.start();
        AnimationEntry entry = new AnimationEntry(position, set);
        animationMap.put(hashCode, entry);
    }
    /**
     * Rows past position 1 wait one stagger step. Rows 0 and 1 wait the initial delay plus one
     * step for each row already animated. Example: row 0 with lastAnimatedPosition -1 waits 300
     * ms, row 1 after row 0 waits 300 + 130 = 430 ms, and row 5 waits 130 ms.
     */
    private long computeDelay(int position) {
        long delay = 0;
        if (position > 1) {
            delay = getStaggerDelay();
        } else {
            delay = getInitialDelay() + (lastAnimatedPosition + 1) * getStaggerDelay();
        }
        return Math.max(0, delay);
    }
    protected Animator[] createAnimators(View childView) {

        // The row starts offset on the Y axis by this dimension and moves back to 0 while its
        // alpha goes from 0 to 1.
        float fromY = context.getResources().getDimension(R.dimen.listview_animation_translation_y);
        Animator translateAnim = ObjectAnimator.ofFloat(childView, View.TRANSLATION_Y, fromY, 0);
        Animator alpha = ObjectAnimator.ofFloat(childView, View.ALPHA, 0.f, 1.f);
        return new Animator[] { translateAnim, alpha };
    }
    private void animateNewItem(int position, View childView) {
        // Setting animationEnabled to false stops all entrance animations. lastAnimatedPosition is
        // updated only when an animation starts.
        if (position > lastAnimatedPosition && animationEnabled) {
            startItemAnimation(position, childView);
            lastAnimatedPosition = position;
        }
    }
    /**
     * A zero-length animation sets alpha to 0 at once, so the row stays hidden during the start
     * delay before the fade-in begins.
     */
    private void resetAlpha(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f);
        alpha.setDuration(0);
        alpha.start();
    }
    protected long getInitialDelay(){
        return 300;
    }
    protected long getStaggerDelay(){
        return 130;
    }
    protected long getDuration(){
        return 300;
    }
    /**
     * Exchange-ad items show a confirm dialog: the second callback opens the item's URL in the
     * store and the first does nothing. Other items start SelectWallpaperModeActivity with the
     * item passed as the "EXTRA_WALLPAPER" extra.
     */
    protected void onItemClicked(final WallpaperItem item) {
        if (item.isExchangeAds()){
            WallpaperUtils.showConfirmDialog(context, context.getString(R.string.download), context.getString(R.string.menu_download_more_wallpaper), context.getString(R.string.close), context.getString(R.string.btn_install_app_1), new ContextCallback() {
                @Override
                public void onContextAvailable(Context context){
                }
            }, new ContextCallback() {
                @Override
                public void onContextAvailable(Context context) {
                    // Uses the adapter's own context, not the context passed to the callback.
                    WallpaperUtils.openPlayStore(BaseWallpaperAdapter.this.context, item.getUrl());
                }
            });
        }else {

            Intent intent = new Intent(context,SelectWallpaperModeActivity.class);
            intent.putExtra("EXTRA_WALLPAPER", item);
            context.startActivity(intent);
        }
    }

    protected abstract void bindChildViews(ItemHolder holder, List<WallpaperItem> entities);
    /**
     * Slots past the number of entities are made INVISIBLE, not GONE, so they keep their space in
     * the row. Null slot views are skipped.
     */
    private void updateVisibility(ItemHolder holder, List<WallpaperItem> entities){
        for (int i = 0; i < holder.itemViews.size(); i++) {
            View view = holder.itemViews.get(i);
            if (view != null) {
                if (i >= entities.size()) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        WallpaperGroup group = (WallpaperGroup) getGroup(groupPosition);
        if (group == null || group.items == null || group.items.isEmpty()) {
            return 0;
        }
        // Rounds up to whole rows of two: 5 items give (5-1)/2+1 = 3 rows, 4 give 2, and 1 gives
        // 1. Missing or empty groups give 0.
        int count = (group.items.size() - 1) / 2;
        return count + 1;
    }
    @Override
    public Object getGroup(int groupPosition) {
        if (items == null || items.size() <= groupPosition) {
            return null;
        }
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group headers have no content: an empty View is created once and reused afterwards.
        return convertView == null ? new View(context) : convertView;

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    /**
     * Pairs the position that a row view was animated for with that view's animator.
     */
    public class AnimationEntry {

        public int position;

        public Animator animator;

        public AnimationEntry(int position, Animator animator) {
            super();
            this.position = position;
            this.animator = animator;
        }
    }
}
