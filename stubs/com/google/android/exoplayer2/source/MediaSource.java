// Stand-in for ExoPlayer's MediaSource, written for this project: a media source here is only the
// Uri that SimpleExoPlayer.prepare gives the platform MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
