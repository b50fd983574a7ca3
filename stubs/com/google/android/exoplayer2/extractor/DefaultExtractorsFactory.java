// Stand-in for ExoPlayer's DefaultExtractorsFactory, written for this project: a plain
// ExtractorsFactory with no logic of its own.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
