/*
 * Callbacks through which FsnAd reports the start and outcome of each native load, and the revenue
 * an ad earned when shown, as the tests record them.
 */
package falcon.modules.core.thirdparty.mediation.fsnads;

/**
 * Load and revenue events of FsnAd's native ads. The game implements it and hands it to
 * FsnAd.SetNativeListener.
 */
public interface OnFsnNativeLoadListener {

    void OnLoadingStarted();

    /**
     * errorCode 0 with a null errorMessage means an ad arrived.
     */
    void OnLoadingCompleted(int errorCode, String errorMessage);

    void OnAdPaid(String adSource, String networkId, long microRevenue, String currency);
}
