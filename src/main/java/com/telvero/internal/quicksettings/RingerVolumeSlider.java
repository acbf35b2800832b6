/*
 * Binds a seek bar to the ring stream volume through AudioManager. init sets the bar's range to
 * the stream maximum and its position to the current volume. It then installs a listener that
 * writes every progress change back to the stream, and registers a receiver for ringer mode
 * changes. When the mode changes to anything but silent, the receiver moves the bar to the
 * stream's current volume.
 */
package com.telvero.internal.quicksettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.selnedor.lib.Logger;
import com.telvero.locker.AnalyticsLogger;

public class RingerVolumeSlider
{
    SeekBar seekBar;
    AudioManager audioManager;
    Context context;
    public RingerModeReceiver receiver;
    public RingerVolumeSlider(Context context, SeekBar seekBar)
    {
        this.seekBar = seekBar;
        this.context = context;
        init();
    }

    public void init()
    {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        seekBar.setMax(maxVolume);
        // The listener is installed after this, so setting the starting position writes nothing
        // back to the stream.
        setVolume(currentVolume);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            // There is no fromUser check, so changes made in code, such as the receiver's
            // setVolume, also write the volume and log an analytics event.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                AnalyticsLogger.logEvent("WIDGET_RING");
                // Flag 0 changes the volume without showing the system volume panel or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
            }
        });

        registerRingerReceiver();
    }

    private void registerRingerReceiver()
    {
        try
        {
            receiver = new RingerModeReceiver();
            // receiver is public so the owner can unregister it.
            IntentFilter volumeIntent = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(receiver, volumeIntent);
        }
        catch (Exception e)
        {
            Logger.logError(e);
        }
    }

    public void setVolume(int volume)
    {
        seekBar.setProgress(volume);
    }

    /**
     * Maps the ringer mode to one of three constants; any mode that is neither normal nor silent
     * reads as vibrate.
     */
    public int getRingerMode()
    {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
        {
            return AudioManager.RINGER_MODE_NORMAL;
        }
        else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
        {
            return AudioManager.RINGER_MODE_SILENT;
        }
        else
            return AudioManager.RINGER_MODE_VIBRATE;
    }

    public class RingerModeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The action is compared again here, although the filter admits only the ringer-mode
            // broadcast.
            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION))
            {
                // Outside silent the bar follows the ring stream volume; in silent the ringer is
                // set to silent again and the bar stays where it is.
                if (getRingerMode() != AudioManager.RINGER_MODE_SILENT)
                {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    setVolume(currentVolume);
                }
                else
                {
                    audioManager.setRingerMode( AudioManager.RINGER_MODE_SILENT);
                }
            }
        }
    }
}
