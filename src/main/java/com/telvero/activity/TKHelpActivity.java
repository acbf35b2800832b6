/*
 * Shows the help layout with a back button that acts like the system back key, plus a banner ad
 * whose lifecycle follows the activity's.
 */
package com.telvero.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.ads.banner.AdBanner;

public class TKHelpActivity extends AppCompatActivity {
    AdBanner adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        View button = findViewById(R.id.imbBack);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The banner gets its container id and host activity here; it is later paused before
        // super.onPause, resumed after super.onResume and destroyed before super.onDestroy.
        adHelper = new AdBanner(this);
        adHelper.setContainerId(R.id.adsRelativeLayout);
        adHelper.setActivity(this);
    }

    @Override
    public void onPause() {
        adHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adHelper.resume();
    }

    @Override
    public void onDestroy() {
        adHelper.destroy();
        super.onDestroy();
    }

}
