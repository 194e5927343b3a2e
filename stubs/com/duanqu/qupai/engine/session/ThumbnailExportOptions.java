// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.engine.session;

/** How many thumbnails are exported with a recorded movie. */
public class ThumbnailExportOptions {
    private final int count;

    private ThumbnailExportOptions(Builder builder) {
        this.count = builder.count;
    }

    public static class Builder {
        private int count;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return new ThumbnailExportOptions(this);
        }
    }
}
