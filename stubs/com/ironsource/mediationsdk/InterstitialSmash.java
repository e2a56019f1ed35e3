package com.ironsource.mediationsdk;

import org.json.JSONObject;

/** Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here: an interstitial smash. */
public class InterstitialSmash extends AbstractSmash {

    private final JSONObject mInterstitialAdapterConfigs;

    public InterstitialSmash(String name, NetworkAdapter adapter, JSONObject configs) {
        super(name, adapter);
        mInterstitialAdapterConfigs = configs;
    }
}
