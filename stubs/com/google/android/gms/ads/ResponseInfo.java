package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: how a request was filled. */
public class ResponseInfo {

    private final AdapterResponseInfo loadedAdapterResponseInfo;

    /**
     * Keeps only the loaded adapter, not the SDK's full list of adapter responses.
     */
    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
