// Stand-in for the audio-stream metadata library's UserAgent, written for this project: the
// User-Agent string the metadata reader sends with its request.
package com.vodyasov.amr;

public enum UserAgent {
    WINDOWS_MEDIA_PLAYER("Windows-Media-Player/12.0.7601.17514");

    final String value;

    UserAgent(String value) {
        this.value = value;
    }
}
