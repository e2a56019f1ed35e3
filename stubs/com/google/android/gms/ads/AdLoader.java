package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. An ad unit serves
 * the ads that its caller put in with putAd, oldest first; with none waiting a load fails with
 * code 3, "No fill.".
 */
public class AdLoader {

    private static final Map<String, Queue<NativeAd>> ADS = new HashMap<>();

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /** Puts an ad in for the next load of this ad unit. */
    public static synchronized void putAd(String adUnitId, NativeAd ad) {
        ADS.computeIfAbsent(adUnitId, id -> new ArrayDeque<>()).add(ad);
    }

    private static synchronized NativeAd takeAd(String adUnitId) {
        Queue<NativeAd> ads = ADS.get(adUnitId);
        return ads == null ? null : ads.poll();
    }

    /** Answers on the main looper, as the SDK does. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAd ad = takeAd(builder.adUnitId);
            if (ad == null) {
                if (builder.adListener != null) builder.adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                return;
            }
            ad.setAdListener(builder.adListener);
            if (builder.nativeAdLoadedListener != null) builder.nativeAdLoadedListener.onNativeAdLoaded(ad);
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        /**
         * The context is ignored here; the SDK's builder uses it to reach the ad service.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * Kept but never read in this stub, whereas the SDK applies these options to the ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
