package com.ironsource.mediationsdk;

import org.json.JSONObject;

/** Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here: a rewarded-video smash. */
public class RewardedVideoSmash extends AbstractSmash {

    private final JSONObject mRewardedVideoAdapterConfigs;

    public RewardedVideoSmash(String name, NetworkAdapter adapter, JSONObject configs) {
        super(name, adapter);
        mRewardedVideoAdapterConfigs = configs;
    }
}
