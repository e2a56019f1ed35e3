package com.ironsource.mediationsdk;

/**
 * Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here: the singleton
 * whose rewarded-video and interstitial managers AdsInformation reads. Both start with no smashes.
 */
public class IronSourceObject {

    private static final IronSourceObject INSTANCE = new IronSourceObject();

    private AbstractAdUnitManager mRewardedVideoManager;
    private AbstractAdUnitManager mInterstitialManager;

    private IronSourceObject() {
        removeAllSmashes();
    }

    public static IronSourceObject getInstance() {
        return INSTANCE;
    }

    public void addRewardedVideoSmash(RewardedVideoSmash smash) {
        mRewardedVideoManager.mSmashArray.add(smash);
    }

    public void addInterstitialSmash(InterstitialSmash smash) {
        mInterstitialManager.mSmashArray.add(smash);
    }

    /** Gives both ad units new managers with no smashes. */
    public void removeAllSmashes() {
        mRewardedVideoManager = new AbstractAdUnitManager() { };
        mInterstitialManager = new AbstractAdUnitManager() { };
    }
}
