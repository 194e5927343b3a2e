// Stand-in for the Qupai video recorder SDK (com.duanqu.qupai), written from this app's callers.
package com.duanqu.qupai.engine.session;

/** The recording project: video size, frame rate and the allowed duration range in seconds. */
public class ProjectOptions {
    private final int videoWidth;
    private final int videoHeight;
    private final int videoFrameRate;
    private final float minDuration;
    private final float maxDuration;

    private ProjectOptions(Builder builder) {
        if (builder.minDuration > builder.maxDuration) {
            throw new IllegalArgumentException("duration range " + builder.minDuration + ".."
                    + builder.maxDuration + " is empty");
        }
        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.videoFrameRate = builder.videoFrameRate;
        this.minDuration = builder.minDuration;
        this.maxDuration = builder.maxDuration;
    }

    public static class Builder {
        private int videoWidth;
        private int videoHeight;
        private int videoFrameRate;
        private float minDuration;
        private float maxDuration;

        public Builder setVideoSize(int width, int height) {
            this.videoWidth = width;
            this.videoHeight = height;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            this.videoFrameRate = frameRate;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            this.minDuration = min;
            this.maxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return new ProjectOptions(this);
        }
    }
}
