package com.ironsource.mediationsdk;

import org.json.JSONObject;

/**
 * Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here: a network
 * adapter, which answers from whether its caller gave it a loaded ad.
 */
public class NetworkAdapter {

    private final boolean adLoaded;

    public NetworkAdapter(boolean adLoaded) {
        this.adLoaded = adLoaded;
    }

    public boolean isRewardedVideoAvailable(JSONObject config) {
        return adLoaded;
    }

    public boolean isInterstitialReady(JSONObject config) {
        return adLoaded;
    }
}
