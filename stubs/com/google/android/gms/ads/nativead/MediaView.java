package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the frame an ad's media plays in. */
public class MediaView extends FrameLayout {

    /**
     * Lacks setMediaContent, so no media is shown, unlike the SDK's view.
     */
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
