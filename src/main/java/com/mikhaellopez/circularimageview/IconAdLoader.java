package com.mikhaellopez.circularimageview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.selnedor.lib.ads.FreeApp_Activity;
import com.selnedor.lib.download.UrlConstants;
import com.selnedor.lib.exchange.AppExchangeService;
import com.selnedor.lib.exchange.AppFilter;
import com.selnedor.lib.model.PopupAd;
import com.selnedor.lib.util.AppLauncher;

import java.util.List;

/**
 * Icon ad of the wallpaper page: shows the promoted apps' icons in turn in the given ImageView (the next one
 * every ROTATE_MS on the Handler, while the view stays attached); a tap opens the store page of the app shown.
 * The apps are this package's downloaded exchange file, else the bundled app_exchange_app_icon.json.
 */
public class IconAdLoader {
    static final long ROTATE_MS = 10000;
    List<PopupAd> ads;
    int index;

    public void load(final Context context, final Handler handler, final ImageView imageView) {
        ads = AppFilter.filter(AppExchangeService.loadAppExchanges(context,
                FreeApp_Activity.getAppExchangeFileName(context.getPackageName()), null, "app_exchange_app_icon.json"));
        if (ads.isEmpty()) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncher.openStore(context, ads.get(index).getPackageName());
            }
        });
        show(imageView);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageView.getWindowToken() == null) {
                    return;
                }
                index = (index + 1) % ads.size();
                show(imageView);
                handler.postDelayed(this, ROTATE_MS);
            }
        }, ROTATE_MS);
    }

    private void show(ImageView imageView) {
        new AQuery(imageView).id(imageView).image(UrlConstants.resolve(ads.get(index).getImage()), true, true, 0, 0, null, AQuery.FADE_IN_FILE, 0f);
    }
}
