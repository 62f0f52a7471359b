/* Stand-in for the Google Mobile Ads SDK (see README): the view a native ad is shown in. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * From here the ad reports its impression the first time this view is shown, and a click on
     * the call to action.
     */
    public void setNativeAd(NativeAd nativeAd) {
        nativeAd.register(this, callToActionView);
    }
}
