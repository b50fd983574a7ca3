// Stand-in for ExoPlayer's ExoPlaybackException, written for this project: the error that
// SimpleExoPlayer hands to Player.EventListener.onPlayerError.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
