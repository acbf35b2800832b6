/*
 * Splash screen that shows an animated loading dialog and, after two seconds, replaces itself with
 * HomeActivity.
 */
package com.telvero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;

public class LoadingActivity extends AppCompatActivity {
    private com.j.loading.GifLoadingDialog loadingDialog;
    /**
     * Created along with the activity on the main thread, so openHome runs there.
     */
    private final Handler handler = new Handler();
    private Runnable openHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        loadingDialog = new com.j.loading.GifLoadingDialog();

        loadingDialog.setResId(R.drawable.num15);
        loadingDialog.show(getFragmentManager(), "");
        // The runnable is stored in openHome as it is posted, so onStop and onRestart cancel and
        // repost that same object.
        handler.postDelayed(openHome = new Runnable() {
            @Override
            public void run() {
                // Finishing first keeps this screen off the back stack. Leaving within the two
                // seconds cancels the task in onStop; coming back starts the two seconds again.
                finish();
                startActivity(new Intent(LoadingActivity.this,HomeActivity.class));
            }
        },2000);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(openHome, 2000);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(openHome);
        super.onStop();
    }
}
