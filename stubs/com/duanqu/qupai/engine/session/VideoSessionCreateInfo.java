// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.engine.session;

/** The recording session: watermark, camera, skin beautifier and the export options. */
public class VideoSessionCreateInfo {
    private final String waterMarkPath;
    private final int waterMarkPosition;
    private final int cameraFacing;
    private final int beautyProgress;
    private final boolean beautySkinOn;
    private final MovieExportOptions movieExportOptions;
    private final ThumbnailExportOptions thumbnailExportOptions;

    private VideoSessionCreateInfo(Builder builder) {
        this.waterMarkPath = builder.waterMarkPath;
        this.waterMarkPosition = builder.waterMarkPosition;
        this.cameraFacing = builder.cameraFacing;
        this.beautyProgress = builder.beautyProgress;
        this.beautySkinOn = builder.beautySkinOn;
        this.movieExportOptions = builder.movieExportOptions;
        this.thumbnailExportOptions = builder.thumbnailExportOptions;
    }

    public static class Builder {
        private String waterMarkPath;
        private int waterMarkPosition;
        private int cameraFacing;
        private int beautyProgress;
        private boolean beautySkinOn;
        private MovieExportOptions movieExportOptions;
        private ThumbnailExportOptions thumbnailExportOptions;

        public Builder setWaterMarkPath(String path) {
            this.waterMarkPath = path;
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            this.waterMarkPosition = position;
            return this;
        }

        public Builder setCameraFacing(int facing) {
            this.cameraFacing = facing;
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            this.beautyProgress = progress;
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            this.beautySkinOn = on;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            this.movieExportOptions = options;
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            this.thumbnailExportOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(this);
        }
    }
}
