// Stand-in for ExoPlayer's DefaultDataSourceFactory, written for this project: a plain
// DataSource.Factory with no logic of its own.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
