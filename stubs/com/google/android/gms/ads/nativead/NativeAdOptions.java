package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/** Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: native settings of a request. */
public class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    /**
     * No getters here, so the options that were set are never read; the SDK exposes each one.
     */
    private final Builder builder;

    private NativeAdOptions(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        private boolean requestMultipleImages;
        private int mediaAspectRatio;
        private VideoOptions videoOptions;
        private int adChoicesPlacement;

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
