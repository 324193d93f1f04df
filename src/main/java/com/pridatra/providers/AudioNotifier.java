/*
 * Plays a sound from an app resource or a file path a given number of times, holding transient
 * audio focus on the system stream while it plays. Each play call releases any previous player,
 * creates a new one and runs init, which requests focus, sets the volume from the current system
 * level and installs a completion listener. That listener restarts the sound until the repeat
 * count is reached. It then releases the player and focus and runs the optional completion
 * callback.
 */
package com.pridatra.providers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pridatra.NoParameterCallback;
import com.pridatra.internal.Log;

/**
 * Utility class to help play audio notifications.
 */
class AudioNotifier
{
	private static final String TAG = "AudioNotifier";
	private MediaPlayer mediaPlayer;

	private AudioManager.OnAudioFocusChangeListener afChangeListener;
	private AudioManager mAudioManager;
	/**
	 * Total number of plays wanted; _repeatCount counts the plays started so far.
	 */
	private int _repeat = 1;
    private int _repeatCount = 0;

    NoParameterCallback playbackCompletedCallback;

	public AudioNotifier()
	{
	    this.playbackCompletedCallback = null;
    }

    public AudioNotifier(NoParameterCallback callback)
    {
        playbackCompletedCallback = callback;
    }

	private void init(Context ctx, int repeats)
	{
	    _repeat = repeats;

		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		// On transient or permanent focus loss the notifier abandons its focus request; the player
		// itself is not paused.
		afChangeListener = new AudioManager.OnAudioFocusChangeListener()
		{
			@Override
			public void onAudioFocusChange(int focusChange)
			{
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
				{
					mAudioManager.abandonAudioFocus(afChangeListener);
				}
				else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
				{
					// nothing to do on focus gain
				}
				else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
				{
					mAudioManager.abandonAudioFocus(afChangeListener);
				}
			}
		};

		MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // With repeats of 3, the first play sets the count to 1. Completions at counts 1
                // and 2 restart playback, and the completion at count 3 ends it, giving three
                // plays. A repeats value of 0 or 1 gives one play.
                if(_repeatCount < _repeat)
                {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    _repeatCount++;
                }
                else
                {
                    releasePlayer();

                    if (null != playbackCompletedCallback)
                    {
                        playbackCompletedCallback.callback();
                    }
                }
            }
        };

		float desiredVolume = getVolume();
		mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

		// Counts the play that the caller starts right after init.
		_repeatCount = 1;
		mediaPlayer.setVolume(desiredVolume, desiredVolume);
		mediaPlayer.setOnCompletionListener(completionListener);
	}

	public void playRawFile(Context ctx, int fileRes, int repeats)
	{
	    try
        {
            // Releasing first stops any sound still playing, so only one player and one focus
            // request are held at a time.
            releasePlayer();
            mediaPlayer = MediaPlayer.create(ctx, fileRes);
            init(ctx, repeats);

            mediaPlayer.start();
        } catch (Exception exc)
        {
            // Any failure during setup or start is logged and the player is released, so a failed
            // call leaves nothing held.
            com.pridatra.internal.Log.exception(TAG, exc.getMessage());
            releasePlayer();
        }
	}

	public void playExtFile(Context ctx, String filepath, int repeats)
    {
        try
        {
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            init(ctx, repeats);

            // A file source needs setDataSource and prepare before start, unlike
            // MediaPlayer.create, which returns a player that is already prepared.
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (Exception exc)
        {
            com.pridatra.internal.Log.exception(TAG, exc.getMessage());
            releasePlayer();
        }
    }

	private void releasePlayer()
	{
		if (null != mAudioManager && null != afChangeListener)
		{
			mAudioManager.abandonAudioFocus(afChangeListener);
		}
		if (null != mediaPlayer)
		{
			mediaPlayer.release();
			// Nulling the field lets releasePlayer run again without touching a released player.
			mediaPlayer = null;
		}
	}

	/**
	 * Gets the system stream volume scaled into [0.01, 0.99].
	 *
	 * @return scaled volume level
	 */
	private float getVolume()
    {
	    Log.debug(TAG, "Getting desired volume");

		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

		// Divides the current volume by the maximum, then moves the exact ends inward: 15 of 15
		// gives 0.99, 0 gives 0.01, and 7 of 15 gives about 0.47.
		float log1 =(float)currentVolume/maxVolume;
		if(1.0f == log1)
        {
            log1 -= 0.01;
        }
		else if (0.0f ==log1)
        {
            log1 += 0.01;
        }

        return log1;
    }
}
