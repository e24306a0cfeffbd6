// Stand-in media of the backend stand-in: small generated files for the episode links.
package stubs.server;

/**
 * Answers media/episodes/... with silent MP3 audio made on the fly: a path ending in master.m3u8 is
 * an HLS master playlist of three video variants (240, 720 and 360 lines high, 240p.m3u8 … next to
 * it), any other path ending in .m3u8 is an HLS playlist of two one-second segments (seg0.mp3,
 * seg1.mp3 next to it), a path ending in .mp3
 * is one such segment, and any other file name is a five-minute file. A path under media/ ending in
 * .html is the web page a video host shows for the file of the same name ending in .mp4 (a video
 * element with that file as its source; under media/gone/ a dead link). Paths elsewhere under media/
 * are not served, so a link there fails as a dead link does. A path with "stall" in it is answered
 * only after a minute, as a host that does not answer.
 */
final class Media {
    static final int FILE_SECONDS = 300;

    private Media() {
    }

    /** As serve(path), with the server's base URL for the links a page names. */
    static Object[] serve(String path, String baseUrl) {
        if (path.startsWith("media/") && path.endsWith(".html")) {
            String file = baseUrl + path.substring(0, path.length() - ".html".length()) + ".mp4";
            String page = "<html><body><video controls><source src=\"" + file + "\" type=\"video/mp4\">"
                    + "</video></body></html>";
            return new Object[]{"text/html; charset=utf-8", page.getBytes()};
        }
        return serve(path);
    }

    /** The content type and the bytes, or null when the path is not a served medium. */
    static Object[] serve(String path) {
        if (!path.startsWith("media/episodes/")) return null;
        if (path.contains("stall")) {
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (path.endsWith("master.m3u8")) {
            StringBuilder master = new StringBuilder("#EXTM3U\n");
            for (int height : new int[]{240, 720, 360}) {
                master.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(height * 2000).append(",RESOLUTION=")
                        .append(height * 16 / 9).append('x').append(height)
                        .append(",CODECS=\"avc1.42c01e,mp4a.40.2\"\n").append(height).append("p.m3u8\n");
            }
            return new Object[]{"application/vnd.apple.mpegurl", master.toString().getBytes()};
        }
        if (path.endsWith(".m3u8")) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:1.0,\nseg0.mp3\n#EXTINF:1.0,\nseg1.mp3\n#EXT-X-ENDLIST\n";
            return new Object[]{"application/vnd.apple.mpegurl", playlist.getBytes()};
        }
        return new Object[]{"audio/mpeg", mp3(path.endsWith(".mp3") ? 1 : FILE_SECONDS)};
    }

    // MPEG-1 Layer III frames of 1152 samples, 32 kbit/s, 32 kHz, mono, with empty (silent) frame
    // data: 144 bytes each, 36 ms each.
    private static byte[] mp3(int seconds) {
        int frameLength = 144;
        int frames = seconds * 1000 / 36 + 1;
        byte[] out = new byte[frameLength * frames];
        for (int f = 0; f < frames; f++) {
            int at = f * frameLength;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x18;
            out[at + 3] = (byte) 0xC0;
        }
        return out;
    }
}
