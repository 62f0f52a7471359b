/*
 * Stand-in for the Google Mobile Ads SDK (see README): loads a native ad, served by
 * standin.AdServer from ads/<ad unit id>.properties. No fill is error 3.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Properties;

import standin.AdServer;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoaded;
    private final AdListener adListener;

    AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        onNativeAdLoaded = builder.onNativeAdLoaded;
        adListener = builder.adListener;
    }

    /**
     * The request is ignored here, unlike the real SDK, which sends it with the ad call.
     */
    public void loadAd(AdRequest request) {
        Properties ad = AdServer.fill(adUnitId);
        AdServer.later(() -> {
            if (ad == null) {
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                onNativeAdLoaded.onNativeAdLoaded(new NativeAd(ad, adListener));
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoaded;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoaded) {
            this.onNativeAdLoaded = onNativeAdLoaded;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /**
         * The options are ignored; the real builder applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
