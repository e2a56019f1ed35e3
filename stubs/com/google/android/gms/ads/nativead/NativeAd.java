package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: a native ad, made
 * by the stand-in's caller and served through AdLoader.putAd.
 */
public class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo;
    private final AdValue value;
    private OnPaidEventListener onPaidEventListener;
    private AdListener adListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    /**
     * A public constructor fills the ad from its arguments; in the SDK, NativeAd is abstract and
     * only the SDK builds it.
     */
    public NativeAd(String headline, String body, String callToAction, Drawable icon, boolean video,
                    String adSourceName, long valueMicros, String currencyCode) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new Image(icon);
        this.mediaContent = new MediaContent(video);
        this.responseInfo = new ResponseInfo(new AdapterResponseInfo(adSourceName));
        this.value = new AdValue(valueMicros, currencyCode);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** The AdListener of the loader that served this ad, told of its clicks. */
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The first impression is paid: the paid-event listener gets the ad's value once. */
    void recordImpression() {
        // Only the first call pays; here NativeAdView calls it on binding, while the SDK waits
        // until the ad is seen on screen.
        if (impressionRecorded) return;
        impressionRecorded = true;
        if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(value);
    }

    void recordClick() {
        if (adListener != null) adListener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {

        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
