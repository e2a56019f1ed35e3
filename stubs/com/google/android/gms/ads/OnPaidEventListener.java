package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: told of an ad's paid impression. */
public interface OnPaidEventListener {

    void onPaidEvent(AdValue value);
}
