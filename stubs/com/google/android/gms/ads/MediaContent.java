package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: an ad's media. */
public class MediaContent {

    private final boolean video;

    /**
     * A class built by its caller here; the SDK's is an interface.
     */
    public MediaContent(boolean video) {
        this.video = video;
    }

    public boolean hasVideoContent() {
        return video;
    }
}
