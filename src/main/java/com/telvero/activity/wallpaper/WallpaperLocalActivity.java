/*
 * Shows one expanded group: a blank WallpaperItem first, then the saved wallpapers. Each action
 * writes to WallpaperRepository and then reload rebuilds the whole list from it. onResume reloads
 * too, so changes made on other screens appear on return.
 */
package com.telvero.activity.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.adapter.WallpaperListAdapter;
import com.telvero.locker.WallpaperRepository;
import com.telvero.model.WallpaperItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * "My wallpapers": the add-photo slot, then the user's saved wallpapers. The checkbox marks a
 * wallpaper for the lock screen, a downloaded or added one can be deleted, and a gallery photo is
 * copied into the app's files and saved.
 */
public class WallpaperLocalActivity extends Activity implements WallpaperListAdapter.WallpaperListener {
    static final int REQUEST_PICK_PHOTO = 1301;
    private WallpaperRepository repository;
    private WallpaperListAdapter adapter;
    private ExpandableListView listView;

    public static Intent createIntent(Context context) {
        return new Intent(context, WallpaperLocalActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_local);
        repository = new WallpaperRepository(this);
        adapter = new WallpaperListAdapter(this);
        adapter.setListener(this);
        listView = findViewById(R.id.expandListview);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {
        List<WallpaperItem> items = new ArrayList<WallpaperItem>();
        // The blank item is added first on every reload, so saved wallpapers always start at
        // position 1.
        items.add(new WallpaperItem());
        items.addAll(repository.getWallpapers());
        WallpaperGroup group = new WallpaperGroup();
        group.items = items;
        List<WallpaperGroup> groups = new ArrayList<WallpaperGroup>();
        groups.add(group);
        adapter.setItems(groups);
        // The only group is expanded after each rebuild so the items are never shown collapsed.
        listView.expandGroup(0);
    }

    @Override
    public void onItemClicked(WallpaperItem item) {
        // Flips the item's checked state in the repository by its savedPath; the fresh list then
        // shows it.
        repository.setChecked(item.savedPath, !item.isChecked);
        reload();
    }

    @Override
    public void onItemDeleted(WallpaperItem item) {
        repository.delete(item);
        reload();
    }

    @Override
    public void onAddPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests, cancelled picks and picks with no uri are ignored.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // The photo is copied under a local_ name with the current time and added with no url
            // or thumbnail, only the copied file's path.
            repository.add(null, null, WallpaperRepository.saveFile(this, in, "local_" + System.currentTimeMillis() + ".jpg"));
        } catch (Exception e) {
            // A failed copy is only logged; the list is still reloaded below.
            Logger.error(e);
        }
        reload();
    }
}
