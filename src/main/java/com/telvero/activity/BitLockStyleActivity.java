/*
 * Shows a sectioned grid of lock styles, lets the user pick one, and stores the choice and whether
 * pattern locking is on in LockerSettings. onCreate builds the list and headers in initStyles,
 * wraps a StyleAdapter in a SimpleSectionedGridAdapter for the grid, and sets up a banner whose
 * container shows only on an allowed network. StyleAdapter draws each LockStyle, marks the one
 * whose id equals the stored selected shape, and sends cover taps to onStyleClicked. That method
 * confirms a lock-mode change where needed, saves it, may open TKCustomImageActivity, and calls
 * notifyDataSetChanged so the marker moves.
 */
package com.telvero.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.google.android.gms.ads.AdListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnedor.lib.ads.AdConfig;
import com.selnedor.lib.ads.banner.AdBanner;
import com.selnedor.lib.download.UrlConstants;
import com.telvero.MyApplication;
import com.telvero.locker.ContextCallback;
import com.telvero.locker.LockerSettings;
import com.telvero.locker.WallpaperUtils;
import com.telvero.model.LockStyle;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BitLockStyleActivity extends AppCompatActivity {
	/**
	 * Backing list for StyleAdapter; list position and style id differ by one (position 0 holds id
	 * -1), so code must look styles up by getStyleId, not by index.
	 */
	List<LockStyle> lockStyles = new LinkedList<LockStyle>();
	Context context;
	StyleAdapter adapter;
	GridView gridView;
	/**
	 * Section titles kept in step with headerIds by index; initStyles fills them, so the list is
	 * empty before it runs.
	 */
	private List<String> headerTitles = new LinkedList<String>();
	/**
	 * First grid positions of the two sections: position 0 is the no-passcode entry and position 1
	 * the first passcode style, matching the list order built in initStyles.
	 */
	private Integer[] headerIds = {0, 1};
	private ArrayList<SimpleSectionedGridAdapter.Section> headers = new ArrayList<SimpleSectionedGridAdapter.Section>();
	LockStyle nativeAdStyle;
    String imageBaseUrl="http://demo.example/WP/demo/";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bit_lock_style);
        // Set before initStyles because StyleAdapter and the section adapter are both built from
        // this field.
        context = this;

        gridView = findViewById(R.id.gridLockStyle);
		// initStyles needs gridView already found, since it attaches the section adapter to it.
		initStyles();


        // The same banner instance is captured by the toolbar listener below, which uses it for
        // the interstitial.
        final AdBanner adBanner = new AdBanner(context);
        adBanner.setContainerId(R.id.adsRelativeLayout);
        adBanner.setActivity(this);
        // The banner container is shown only when WallpaperUtils reports a connection on an
        // allowed network and is GONE otherwise; this is decided once, in onCreate.
        if (WallpaperUtils.isConnectedOnAllowedNetwork(this, true)) {
            findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        }
        // Toolbar
        findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adBanner != null && adBanner.isInterstitialLoaded() && new AdConfig(context).isInterstitialEnabled()) {
                    adBanner.showInterstitial();
                    adBanner.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            BitLockStyleActivity.this.finish();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                        }
                    });
                } else {
                    BitLockStyleActivity.this.finish();
                }
            }
        });
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * lockStyles and headers are cleared first, while headerTitles is only appended to, so a
	 * second call would leave four titles, of which the loop below reads just the first two.
	 */
	private void initStyles() {
		// Titles must be added in headerIds order: index 0 is the no-passcode section, index 1 the
		// passcode section.
		headerTitles.add(getString(R.string.no_passcode));
		headerTitles.add(getString(R.string.have_passcode));

		nativeAdStyle = new LockStyle(0, R.drawable.shap1_mark, R.drawable.shap1_border, R.drawable.shap1_center, true, "");
        nativeAdStyle.setNativeAds(true);
		lockStyles.clear();

		// Id -1 is the no-passcode entry that onStyleClicked handles on its own path; ids 0 to 19
		// are pattern styles, and each demo name is the stem of its cover image, e.g. "demo1" for
		// id 0.
		lockStyles.add(new LockStyle(-1, R.drawable.shap1_mark, R.drawable.shap1_border, R.drawable.shap1_center, true,"demo0"));
		lockStyles.add(new LockStyle(0, R.drawable.shap1_mark, R.drawable.shap1_border, R.drawable.shap1_center, true,"demo1"));
		lockStyles.add(new LockStyle(1, R.drawable.shap2_mark, R.drawable.shap2_border, R.drawable.shap2_center, true,"demo2"));
		lockStyles.add(new LockStyle(2, R.drawable.shap5_mark, R.drawable.shap5_border, R.drawable.shap5_center, true,"demo3"));
		lockStyles.add(new LockStyle(3, R.drawable.shap4_mark, R.drawable.shap4_border, R.drawable.shap4_center, true,"demo4"));
		lockStyles.add(new LockStyle(4, R.drawable.shap3_mark, R.drawable.shap3_border, R.drawable.shap3_center, true,"demo5"));
		// From id 5 onward every style takes shap1_center as its center drawable; only the mark
		// and border differ.
		lockStyles.add(new LockStyle(5, R.drawable.shap6_mark, R.drawable.shap6_border, R.drawable.shap1_center, true,"demo6"));
		lockStyles.add(new LockStyle(6, R.drawable.shap7_mark, R.drawable.shap7_border, R.drawable.shap1_center, true,"demo7"));
		lockStyles.add(new LockStyle(7, R.drawable.shap8_mark, R.drawable.shap8_border, R.drawable.shap1_center, true,"demo8"));
		lockStyles.add(new LockStyle(8, R.drawable.shap9_mark, R.drawable.shap9_border, R.drawable.shap1_center, true,"demo9"));
		lockStyles.add(new LockStyle(9, R.drawable.shap10_mark, R.drawable.shap10_border, R.drawable.shap1_center, true,"demo10"));
		lockStyles.add(new LockStyle(10, R.drawable.shap11_mark, R.drawable.shap11_border, R.drawable.shap1_center, true,"demo11"));
		lockStyles.add(new LockStyle(11, R.drawable.shap12_mark, R.drawable.shap12_border, R.drawable.shap1_center, true,"demo12"));
		lockStyles.add(new LockStyle(12, R.drawable.shap13_mark, R.drawable.shap13_border, R.drawable.shap1_center, true,"demo13"));
		lockStyles.add(new LockStyle(13, R.drawable.shap14_mark, R.drawable.shap14_border, R.drawable.shap1_center, true,"demo14"));
		lockStyles.add(new LockStyle(14, R.drawable.shap15_mark, R.drawable.shap15_border, R.drawable.shap1_center, true,"demo15"));
		lockStyles.add(new LockStyle(15, R.drawable.shap16_mark, R.drawable.shap16_border, R.drawable.shap1_center, true,"demo16"));
		lockStyles.add(new LockStyle(16, R.drawable.shap17_mark, R.drawable.shap17_border, R.drawable.shap1_center, true,"demo17"));
		lockStyles.add(new LockStyle(17, R.drawable.shap18_mark, R.drawable.shap18_border, R.drawable.shap1_center, true,"demo18"));
		lockStyles.add(new LockStyle(18, R.drawable.shap19_mark, R.drawable.shap19_border, R.drawable.shap1_center, true,"demo19"));
		lockStyles.add(new LockStyle(19, R.drawable.shap20_center, R.drawable.shap20_border, R.drawable.shap1_center, true,"demo20"));

		// The grid gets the section adapter, which inserts header rows around this adapter's
		// items, rather than StyleAdapter itself.
		adapter = new StyleAdapter(context);
		headers.clear();
		// Pairs each headerIds entry with the title at the same index, giving (0, no_passcode) and
		// (1, have_passcode).
		for (int i = 0; i < headerIds.length; i++) {
			headers.add(new SimpleSectionedGridAdapter.Section(headerIds[i], headerTitles.get(i)));
		}
		SimpleSectionedGridAdapter stickyGridHeadersSimpleAdapter = new SimpleSectionedGridAdapter(context, adapter,
				R.layout.grid_item_header, R.id.header_layout, R.id.header);
		stickyGridHeadersSimpleAdapter.setGridView(gridView);
		stickyGridHeadersSimpleAdapter.setSections(headers.toArray(new SimpleSectionedGridAdapter.Section[0]));
		gridView.setAdapter(stickyGridHeadersSimpleAdapter);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Three paths: id -1 asks for confirmation, then turns pattern locking off and stores -1; any
	 * other id while pattern locking is off asks, turns it on, stores the id and opens
	 * TKCustomImageActivity; with locking already on it stores and opens with no dialog. The
	 * cancel callbacks are empty, so cancelling leaves settings unchanged.
	 */
	private void onStyleClicked(final int id) {
		if (id == -1) { // no passcode
			WallpaperUtils.showConfirmDialog(context,
					getString(R.string.notice),
					getString(R.string.warning_to_remove_passcode_app_lock_screen),
					getString(R.string.cancel),
					getString(R.string.ok),
					new ContextCallback() {

						@Override
						public void onContextAvailable(Context ctx) {

						}
					}, new

							ContextCallback() {

								@Override
								public void onContextAvailable(Context ctx) {
									// Settings are written only on OK; notifyDataSetChanged
									// re-runs getView so the activated marker lands on the entry
									// whose id equals the stored shape.
									LockerSettings.getInstance(context).setUsePatternLock(false);
									LockerSettings.getInstance(context).setSelectedShape(id);
									adapter.notifyDataSetChanged();
								}
							});

		}
		else {
			if (!LockerSettings.getInstance(context).isUsePatternLock()) {
				WallpaperUtils.showConfirmDialog(context,
						getString(R.string.notice),
						getString(R.string.warning_to_use_passcode),
						getString(R.string.cancel),
						getString(R.string.ok),
						new ContextCallback() {

							@Override
							public void onContextAvailable(Context ctx) {

							}
						}, new

								ContextCallback() {

									@Override
									public void onContextAvailable(Context ctx) {
										// Both settings are saved before the image screen is
										// started and the grid refreshed.
										LockerSettings.getInstance(context).setUsePatternLock(true);
										LockerSettings.getInstance(context).setSelectedShape(id);
										startActivity(TKCustomImageActivity.createIntent(context));
										adapter.notifyDataSetChanged();
									}
								});
			}
			else{
				LockerSettings.getInstance(context).setSelectedShape(id);
				startActivity(TKCustomImageActivity.createIntent(context));
				adapter.notifyDataSetChanged();
			}


		}
	}

	/**
	 * Reads LockerSettings on every getView to decide which cell is marked, so a changed selection
	 * shows after notifyDataSetChanged.
	 */
	public class StyleAdapter extends BaseAdapter {

		private Context context;
		DisplayImageOptions imageOptions;

		public StyleAdapter(Context c) {
			context = c;
			// Covers are cached on disk but not in memory, and a failed load shows the cloud
			// download icon instead.
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.showImageOnFail(R.drawable.ic_cloud_download).
							build();
		}

		@Override
		public final int getCount() {
			// Count follows lockStyles directly, so the list must be filled before the grid asks
			// for views.
			return lockStyles.size();
		}

		@Override
		public final Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads lockStyles by position
			// itself.
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds the six child views of item_style_lock on the row's tag so recycled rows skip the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			ImageView coverImage;
			ImageView activatedImage;
			ImageView adsImage;
			ImageView adsIconImage;
			TextView adsTitleText;
			Button installButton;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when no recycled view is supplied; otherwise its holder comes
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_style_lock, parent, false);
				holder = new ViewHolder();
				holder.coverImage = convertView.findViewById(R.id.grid_item_cover);
				holder.activatedImage = convertView.findViewById(R.id.grid_item_activated);
				holder.adsImage = convertView.findViewById(R.id.imvAds);
				holder.adsIconImage = convertView.findViewById(R.id.adsIcon);
				holder.adsTitleText = convertView.findViewById(R.id.adsTitle);
				holder.installButton = convertView.findViewById(R.id.btnInstallAds);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LockStyle item = lockStyles.get(position);
			// Each branch sets the visibility of every view it uses because a recycled row may
			// have shown the other kind of cell.
			if (item.isNativeAds()) {
				holder.coverImage.setVisibility(View.GONE);
				holder.activatedImage.setVisibility(View.GONE);
				holder.adsImage.setVisibility(View.VISIBLE);
				holder.adsIconImage.setVisibility(View.VISIBLE);
				holder.adsTitleText.setVisibility(View.VISIBLE);
				holder.installButton.setVisibility(View.VISIBLE);

				holder.adsTitleText.setText(item.getAdTitle());
				// Without an icon bitmap the ad cell uses a bundled drawable, so a recycled row
				// does not keep an earlier icon.
				if (item.getAdIcon() != null) {
					holder.adsIconImage.setImageBitmap(item.getAdIcon());
				}
				else {
					holder.adsIconImage.setImageResource(R.drawable.btn_musicwidget_m_bg_icon);
				}
			}
			else {
				holder.coverImage.setVisibility(View.VISIBLE);
				holder.adsImage.setVisibility(View.GONE);
				holder.adsIconImage.setVisibility(View.GONE);
				holder.adsTitleText.setVisibility(View.GONE);
				holder.installButton.setVisibility(View.GONE);
                // The cover URL is this prefix plus the demo path plus ".jpg", passed through
                // UrlConstants.resolve; e.g. "demo3" becomes prefix + "demo3.jpg".
                imageBaseUrl="http://styles.example/albums/WALLPAPER/Style/";

				if(item.getImageDemoPath()!=null&&item.getImageDemoPath().length()>0){
                    ImageLoader.getInstance().displayImage
                            (UrlConstants.resolve(imageBaseUrl + item.getImageDemoPath() + ".jpg"), holder.coverImage,imageOptions);
                }

				// Style ids are unique, so at most one cell is marked; e.g. a stored shape of 3
				// marks position 4.
				if (LockerSettings.getInstance(context).getSelectedShape()
						== item.getStyleId()) {
					holder.activatedImage.setVisibility(View.VISIBLE);
				}
				else {
					holder.activatedImage.setVisibility(View.GONE);
				}
				// A new listener is set on every bind so a recycled cover reports the id of the
				// item it now shows.
				holder.coverImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onStyleClicked(item.getStyleId());
					}
				});
			}
			return convertView;
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		//clear cache if out of memory
		MyApplication.getInstance().clearMemoryCache();

	}
}
