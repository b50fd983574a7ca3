// Stand-in for the audio-stream metadata library's AudiostreamMetadataManager, written for this
// project: a shared reader of SHOUTcast/Icecast ("icy") metadata. start() requests the stream at the
// Uri with "Icy-MetaData: 1" on a background thread, passes the icy headers to onNewHeaders, then reads
// the metadata block that follows every icy-metaint bytes of audio and passes its StreamTitle to
// onNewStreamTitle; both callbacks run on the main thread. A new start() replaces the previous read,
// and stop() ends it.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudiostreamMetadataManager {

    private static final AudiostreamMetadataManager INSTANCE = new AudiostreamMetadataManager();
    private static final String TITLE_START = "StreamTitle='";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent;
    private volatile Read current;

    public static AudiostreamMetadataManager getInstance() {
        return INSTANCE;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void start() {
        Read previous = current;
        current = new Read(uri, listener, userAgent);
        if (previous != null) {
            previous.cancel();
        }
        new Thread(current, "icy-metadata").start();
    }

    public void stop() {
        Read previous = current;
        current = null;
        if (previous != null) {
            previous.cancel();
        }
    }

    private class Read implements Runnable {
        private final Uri uri;
        private final OnNewMetadataListener listener;
        private final UserAgent userAgent;
        private volatile HttpURLConnection connection;

        Read(Uri uri, OnNewMetadataListener listener, UserAgent userAgent) {
            this.uri = uri;
            this.listener = listener;
            this.userAgent = userAgent;
        }

        void cancel() {
            HttpURLConnection c = connection;
            if (c != null) {
                // Closing the connection ends a read blocked on the stream.
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                connection.setRequestProperty("User-Agent", userAgent.value);
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                Map<String, List<String>> headers = connection.getHeaderFields();
                String uriString = uri.toString();
                List<String> genres = header(headers, "icy-genre");
                List<String> description = header(headers, "icy-description");
                List<String> bitrate = header(headers, "icy-br");
                List<String> audioInfo = header(headers, "ice-audio-info");
                List<String> contentType = header(headers, "content-type");
                deliver(() -> listener.onNewHeaders(uriString, genres, description, bitrate, audioInfo, contentType));
                String metaint = connection.getHeaderField("icy-metaint");
                if (metaint == null) {
                    return;
                }
                byte[] audio = new byte[Integer.parseInt(metaint.trim())];
                byte[] metadata = new byte[255 * 16];
                while (current == this) {
                    in.readFully(audio);
                    int length = in.readUnsignedByte() * 16;
                    in.readFully(metadata, 0, length);
                    String title = streamTitle(new String(metadata, 0, length, StandardCharsets.UTF_8));
                    if (title != null) {
                        deliver(() -> listener.onNewStreamTitle(uriString, title));
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // The read ends quietly; the listener has no error callback.
            } finally {
                cancel();
            }
        }

        // Runs the callback on the main thread unless a newer start() has replaced this read.
        private void deliver(Runnable callback) {
            handler.post(() -> {
                if (current == this) {
                    callback.run();
                }
            });
        }
    }

    private static List<String> header(Map<String, List<String>> headers, String name) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                values.addAll(entry.getValue());
            }
        }
        return values;
    }

    // A metadata block reads like StreamTitle='Artist - Song';StreamUrl='...'; padded with zero bytes.
    private static String streamTitle(String metadata) {
        int start = metadata.indexOf(TITLE_START);
        if (start < 0) {
            return null;
        }
        start += TITLE_START.length();
        int end = metadata.indexOf("';", start);
        if (end < 0) {
            end = metadata.lastIndexOf('\'');
        }
        return end < start ? null : metadata.substring(start, end);
    }
}
