/*
 * Cycles the ringer through silent, vibrate and normal from an image button with four icons.
 * getSoundMode maps the ringer to an index: 0 silent, 1 vibrate, 2 normal, and 3 while
 * ringerChangeAllowed is false. That index picks the icon, and nextSoundMode steps it from 2 to 0
 * or else up by one. From Android M, a tap without notification policy access opens the system
 * grant screen. It also shows a hint as a Toast and for five seconds in the lock-screen service's
 * slideToastText. With access, a tap sets the next mode, and the icon is refreshed on the next
 * looper pass.
 */
package com.telvero.internal.quicksettings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.J1J5J7A5.wallpaper.galaxy.pattern.lockscreen.applock.R;
import com.selnedor.lib.Logger;
import com.telvero.service.LockScreenService;
import com.telvero.internal.widget.KImageButton;
import com.telvero.locker.AnalyticsLogger;

public class SoundModeToggle extends ToggleWidget
{
    /**
     * Whether notification policy access allows changing the ringer. While false, getSoundMode
     * returns 3, whatever the real ringer mode.
     */
    Boolean ringerChangeAllowed = false;
    /**
     * Its slideToastText view carries the permission hint on taps made without policy access.
     */
    LockScreenService service;
    public SoundModeToggle(final Context context, final KImageButton button, LockScreenService service)
    {
        super(context, button);
        this.service = service;
        // Allowed from the start when policy access is already granted or not needed.
        ringerChangeAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
        setupClick();
    }

    private void setupClick()
    {
        try
        {
            // Indexed by getSoundMode: 0 silent, 1 vibrate, 2 normal, 3 no access; the order must
            // stay in step with that mapping.
            icons = new int[] { R.drawable.mute_normal, R.drawable.vabrite_pressed, R.drawable.mute_pressed, R.drawable.vabrite_disabled };
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    AnalyticsLogger.logEvent("WIDGET_VIBRATE");
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Access is checked on every tap, so a grant made in settings takes effect on
                    // the next tap and a revoked one is caught.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
                        ringerChangeAllowed = false;
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        // Required when the context is not an Activity (the lock-screen service).
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Toast.makeText(context, R.string.sound_permission_hint, Toast.LENGTH_SHORT).show();
                        service.slideToastText.setText(R.string.sound_permission_hint);
                        service.slideToastText.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                service.slideToastText.setVisibility(View.GONE);
                            }
                        }, 5000);
                    } else {
                        // Set before nextSoundMode so that the mode is read from the ringer
                        // instead of being reported as 3.
                        ringerChangeAllowed = true;
                        // Normal reads as 2 and becomes 0, silent; silent 0 becomes 1, vibrate;
                        // vibrate 1 becomes 2, normal.
                        setSoundMode(nextSoundMode());
                    }

                }
            });
            // Before any tap, the icon reflects the access state found by the constructor, showing
            // the no-access icon while access is missing.
            refreshIcon();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getSoundMode() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if(!ringerChangeAllowed){
            // Without access the ringer is not read at all.
            return 3;
        }
        if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            return 2;
        }
        else if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    public int nextSoundMode()
    {
        int mode = getSoundMode();
        if (mode == 2)
        {
            return 0;
        }
        else
        {
            return ++mode;
        }
    }
    private void refreshIcon()
    {
        int state = getSoundMode();
        button.setImageResource(icons[ state ]);
    }

    public void setSoundMode(int state )
    {
        try
        {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Set new state.
            if (state != 3) {
                if (state == 0) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } else if (state == 1) {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                } else {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
            // The refresh reads the ringer mode again on the next looper pass rather than trusting
            // the requested state.
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshIcon();
                }
            });
        }
        catch (Exception e)
        {
            // A refused change, for instance a SecurityException from setRingerMode, is logged,
            // and no refresh is posted because the post comes after the write.
            Logger.logError(e);
        }
    }
}
