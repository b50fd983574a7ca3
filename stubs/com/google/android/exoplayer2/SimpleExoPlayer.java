// Stand-in for ExoPlayer's SimpleExoPlayer, written for this project: plays a media source's Uri
// through the platform android.media.MediaPlayer and tells its listeners when the stream is
// prepared (onTracksChanged) and when it fails (onPlayerError).
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer {

    // A Uri the platform player refuses fails at once. Its error is reported after this delay, as
    // a failed load would be, so a listener that prepares again on every error does not spin.
    private static final long REFUSED_SOURCE_ERROR_DELAY_MS = 1000;

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private float volume = 1f;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mediaPlayer.start();
                }
                for (Player.EventListener listener : listeners) {
                    listener.onTracksChanged(new TrackGroupArray(1), new TrackSelectionArray());
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                reportError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            }
        });
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Starts loading the source's Uri again from the beginning, whatever the player was doing. */
    public void prepare(MediaSource mediaSource) {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        mediaPlayer.reset();
        final String uri = mediaSource.getUri().toString();
        try {
            mediaPlayer.setDataSource(uri);
        } catch (IOException | IllegalArgumentException e) {
            final ExoPlaybackException error = new ExoPlaybackException("Cannot open " + uri, e);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportError(error);
                }
            }, REFUSED_SOURCE_ERROR_DELAY_MS);
            return;
        }
        // reset() forgets the volume, which belongs to this player across prepares.
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.prepareAsync();
    }

    private void reportError(ExoPlaybackException error) {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public float getVolume() {
        return volume;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /** Stops playback and drops the loaded stream; prepare loads it again. */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        // reset() rather than MediaPlayer.stop(), which is refused before the stream is prepared.
        mediaPlayer.reset();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        mediaPlayer.release();
    }
}
