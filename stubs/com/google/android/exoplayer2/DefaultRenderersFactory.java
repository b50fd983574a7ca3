// Stand-in for ExoPlayer's DefaultRenderersFactory, written for this project: a plain
// RenderersFactory with no logic of its own.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
