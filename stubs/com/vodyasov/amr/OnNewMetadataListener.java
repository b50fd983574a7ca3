// Stand-in for the audio-stream metadata library's OnNewMetadataListener, written for this project:
// told (on the main thread) the stream's icy headers once and each new StreamTitle.
package com.vodyasov.amr;

import java.util.List;

public interface OnNewMetadataListener {
    void onNewHeaders(String uri, List<String> genres, List<String> description,
                      List<String> bitrate, List<String> audioInfo, List<String> contentType);

    void onNewStreamTitle(String uri, String streamTitle);
}
