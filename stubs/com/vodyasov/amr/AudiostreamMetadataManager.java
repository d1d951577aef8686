// Stand-in for the ICY metadata retriever com.vodyasov.amr (not served here); it reads streams for real.
package com.vodyasov.amr;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class AudiostreamMetadataManager {
    private static final AudiostreamMetadataManager instance = new AudiostreamMetadataManager();
    private static final String TITLE = "StreamTitle='";
    private final Handler main = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnNewMetadataListener listener;
    private String userAgent;
    private Reader reader;

    public static AudiostreamMetadataManager getInstance() {
        return instance;
    }

    public AudiostreamMetadataManager setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Ends the reader started before, then reads the stream on a thread of its own. */
    public synchronized void start() {
        if (reader != null) {
            reader.stopped = true;
        }
        reader = new Reader(uri.toString(), listener, userAgent);
        new Thread(reader).start();
    }

    private class Reader implements Runnable {
        private final String uri;
        private final OnNewMetadataListener listener;
        private final String userAgent;
        volatile boolean stopped;

        Reader(String uri, OnNewMetadataListener listener, String userAgent) {
            this.uri = uri;
            this.listener = listener;
            this.userAgent = userAgent;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                connection.setRequestProperty("User-Agent", userAgent);
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                List<String> name = header(connection, "icy-name"), desc = header(connection, "icy-description"),
                        br = header(connection, "icy-br"), genre = header(connection, "icy-genre"),
                        info = header(connection, "icy-info");
                post(() -> listener.onNewHeaders(uri, name, desc, br, genre, info));

                // Each metaint bytes of audio are followed by one length byte and that many
                // 16-byte blocks of metadata, such as StreamTitle='Artist - Song';
                int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
                byte[] audio = new byte[metaint];
                String last = null;
                while (metaint > 0 && !stopped) {
                    in.readFully(audio);
                    byte[] block = new byte[in.readUnsignedByte() * 16];
                    in.readFully(block);
                    String meta = new String(block, StandardCharsets.UTF_8);
                    int from = meta.indexOf(TITLE);
                    if (from >= 0) {
                        int end = meta.indexOf("';", from);
                        String title = meta.substring(from + TITLE.length(), end < 0 ? meta.length() : end);
                        if (!title.equals(last)) {
                            last = title;
                            post(() -> listener.onNewStreamTitle(uri, title));
                        }
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e("AudiostreamMetadata", "Could not read " + uri, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private List<String> header(HttpURLConnection connection, String name) {
            String value = connection.getHeaderField(name);
            return value == null ? Collections.<String>emptyList() : Collections.singletonList(value);
        }

        private void post(Runnable callback) {
            main.post(() -> {
                if (!stopped) {
                    callback.run();
                }
            });
        }
    }
}
