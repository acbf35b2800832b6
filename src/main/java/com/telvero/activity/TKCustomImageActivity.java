/*
 * Edits the pattern nodes' pictures and the node shape, holding every change back until apply.
 * Tapping a node in SetPatternView stores its index in cellId and opens a gallery pick; the pick
 * result goes to CropActivity, and the crop result is drawn on that same node. So cellId links the
 * two callbacks, and only one node can wait for a picture at a time. The shape thumbnails change
 * styleId and the view's mask at once but store nothing.
 */
package com.telvero.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.telvero.internal.widget.SetPatternView;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;

import java.io.File;

/**
 * Lets the user pick the node shape and a picture for each node. A tapped node takes a picked
 * image cropped by CropActivity to the node's size (cacheDir/cropped_temp<N>); apply moves the
 * crops to filesDir/pattern/cropped<N>, where LockPatternView reads them, and stores the shape.
 */
public class TKCustomImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two steps apart in onActivityResult: the gallery pick, then the
     * crop.
     */
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    @BindView(R.id.pattern)
    SetPatternView patternView;
    @BindView(R.id.nodeLayout)
    RelativeLayout nodeLayout;
    @BindView(R.id.editBtn)
    ImageView editBtn;
    @BindView(R.id.applyBtn)
    ImageView applyBtn;
    @BindView(R.id.okBtn)
    Button okBtn;
    @BindView(R.id.resetBtn)
    ImageView resetBtn;
    @BindView(R.id.menu)
    ImageButton menuBtn;
    @BindView(R.id.imbBack)
    ImageButton backBtn;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.shap1)
    ImageView shap1;
    @BindView(R.id.shap2)
    ImageView shap2;
    @BindView(R.id.shap3)
    ImageView shap3;
    @BindView(R.id.shap4)
    ImageView shap4;
    @BindView(R.id.shap5)
    ImageView shap5;
    @BindView(R.id.shap6)
    ImageView shap6;
    @BindView(R.id.shap7)
    ImageView shap7;
    @BindView(R.id.shap8)
    ImageView shap8;
    @BindView(R.id.shap9)
    ImageView shap9;
    @BindView(R.id.shap10)
    ImageView shap10;
    @BindView(R.id.shap11)
    ImageView shap11;
    @BindView(R.id.shap12)
    ImageView shap12;
    @BindView(R.id.shap13)
    ImageView shap13;
    @BindView(R.id.shap14)
    ImageView shap14;
    @BindView(R.id.shap15)
    ImageView shap15;
    @BindView(R.id.shap16)
    ImageView shap16;
    @BindView(R.id.shap17)
    ImageView shap17;
    @BindView(R.id.shap18)
    ImageView shap18;
    @BindView(R.id.shap19)
    ImageView shap19;
    @BindView(R.id.shap20)
    ImageView shap20;

    /** The node waiting for a picture: column * grid length + row. */
    private int cellId = -1;
    /**
     * Shape index kept until apply. It starts as the stored shape, so applying without touching a
     * thumbnail keeps the current one.
     */
    private int styleId;

    public static Intent createIntent(Context context) {
        return new Intent(context, TKCustomImageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        ButterKnife.bind(this);
        WallpaperUtils.setRandomSavedWallpaper(getApplicationContext(), parentLayout);
        styleId = LockerSettings.getInstance(this).getSelectedShape();
        // These six controls share this activity's onClick, which dispatches on the view id.
        for (View v : new View[]{editBtn, applyBtn, okBtn, resetBtn, menuBtn, backBtn}) {
            v.setOnClickListener(this);
        }
        ImageView[] shapes = {shap1, shap2, shap3, shap4, shap5, shap6, shap7, shap8, shap9, shap10,
                shap11, shap12, shap13, shap14, shap15, shap16, shap17, shap18, shap19, shap20};
        for (int i = 0; i < shapes.length; i++) {
            // A final copy of the index for the listener to capture; the array order makes shap1
            // shape 0 and shap20 shape 19.
            final int id = i;
            shapes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    styleId = id;
                    patternView.setMask(id);
                }
            });
        }
        patternView.setOnPatternListener(new SetPatternView.OnPatternListener() {
            @Override
            public void onCellHit(int col, int row) {
                // The node index is column times grid length plus row: on a 3-wide grid, column 1,
                // row 2 gives 5.
                cellId = col * patternView.getGridLength() + row;
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop leaves the node as it was; the old cellId stays until the next
        // tap replaces it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, CropActivity.class);
            crop.putExtra("KEY_SOURCE", data.getData());
            // Naming the output after cellId is what lets the crop branch below and apply find the
            // file again.
            crop.putExtra("KEY_OUTPUT_NAME", "cropped_temp" + cellId);
            crop.putExtra("KEY_NODE_DIAMETER", patternView.getNodeDiameter());
            startActivityForResult(crop, REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            // Builds the same cache path the crop was asked to write and shows that file on this
            // node only; the saved picture under filesDir is untouched until apply.
            patternView.setCellImage(getCacheDir() + "/cropped_temp" + cellId, cellId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editBtn:
                // Any state other than VISIBLE counts as hidden and becomes VISIBLE.
                nodeLayout.setVisibility(nodeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.applyBtn:
            case R.id.okBtn:
                apply();
                break;
            case R.id.resetBtn:
                reset();
                break;
            case R.id.menu:
                showMenu();
                break;
            case R.id.imbBack:
                // Leaving by back throws away crops not yet applied; crops saved earlier under
                // filesDir stay.
                deleteCrops(getCacheDir(), "cropped_temp");
                finish();
                break;
        }
    }

    /**
     * Commits the edit for every node index from 0 to grid length squared minus 1 (0 to 8 on a
     * 3-wide grid). A pending cache crop is renamed into filesDir/pattern, replacing that node's
     * saved picture, while nodes without one keep theirs. The shape is stored last and the screen
     * closes.
     */
    private void apply() {
        File dir = new File(getFilesDir(), "pattern");
        // The pattern folder may not exist on the first apply, and the renames below need it.
        dir.mkdirs();
        for (int i = 0; i < patternView.getGridLength() * patternView.getGridLength(); i++) {
            File temp = new File(getCacheDir(), "cropped_temp" + i);
            if (temp.exists()) {
                temp.renameTo(new File(dir, "cropped" + i));
            }
        }
        LockerSettings.getInstance(this).setSelectedShape(styleId);
        finish();
    }

    /**
     * Clears both saved and pending crops for all nodes, then has the view reload and redraw.
     * styleId is not touched, so the chosen shape still goes out on a later apply.
     */
    private void reset() {
        deleteCrops(new File(getFilesDir(), "pattern"), "cropped");
        deleteCrops(getCacheDir(), "cropped_temp");
        patternView.refresh();
        patternView.invalidate();
    }

    /**
     * Deletes prefix plus index for every node index; a missing file is simply skipped, so this
     * can run when nothing was cropped.
     */
    private void deleteCrops(File dir, String prefix) {
        for (int i = 0; i < patternView.getGridLength() * patternView.getGridLength(); i++) {
            new File(dir, prefix + i).delete();
        }
    }

    /**
     * Builds a popup whose items reuse the edit, reset and apply button ids. A chosen item is
     * handled by looking up the button with that id and passing it to onClick, the same path as
     * tapping the button.
     */
    private void showMenu() {
        PopupMenu menu = new PopupMenu(this, menuBtn);
        menu.getMenu().add(0, R.id.editBtn, 0, R.string.edit);
        menu.getMenu().add(0, R.id.resetBtn, 0, R.string.reset);
        menu.getMenu().add(0, R.id.applyBtn, 0, R.string.apply);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onClick(findViewById(item.getItemId()));
                return true;
            }
        });
        menu.show();
    }
}
