// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.engine.session;

import java.util.LinkedHashMap;
import java.util.Map;

/** How a recorded movie is encoded: its bitrate and muxer options. */
public class MovieExportOptions {
    private final int videoBitrate;
    private final Map<String, String> muxerOptions;

    private MovieExportOptions(Builder builder) {
        this.videoBitrate = builder.videoBitrate;
        this.muxerOptions = new LinkedHashMap<String, String>(builder.muxerOptions);
    }

    public static class Builder {
        private int videoBitrate;
        private final Map<String, String> muxerOptions = new LinkedHashMap<String, String>();

        public Builder setVideoBitrate(int bitrate) {
            this.videoBitrate = bitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            muxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return new MovieExportOptions(this);
        }
    }
}
