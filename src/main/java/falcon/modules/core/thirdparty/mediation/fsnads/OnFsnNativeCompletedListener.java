/*
 * Single callback ending each ShowNativeAd call, whether the ad was shown and then closed or was
 * refused.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

/**
 * Result of FsnAd.ShowNativeAd: "" once the shown ad is closed, otherwise the reason it was not
 * shown. The game implements it.
 */
public interface OnFsnNativeCompletedListener {

    void OnAdCompleted(String result);
}
