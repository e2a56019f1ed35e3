package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the ad source that filled a request. */
public class AdapterResponseInfo {

    /**
     * Only the source name, unlike the SDK's fuller class.
     */
    private final String adSourceName;

    public AdapterResponseInfo(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }
}
