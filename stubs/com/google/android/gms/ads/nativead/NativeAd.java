/*
 * Stand-in for the Google Mobile Ads SDK (see README): a loaded native ad, its texts and paid
 * value taken from ads/<ad unit id>.properties.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Properties;

import standin.AdServer;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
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

    private final Properties fill;
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed = false;

    /**
     * Public here; in the real SDK NativeAd is abstract and its instances come only from the SDK.
     */
    public NativeAd(Properties fill, AdListener adListener) {
        this.fill = fill;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return fill.getProperty("headline");
    }

    public String getBody() {
        return fill.getProperty("body");
    }

    public String getCallToAction() {
        return fill.getProperty("callToAction");
    }

    /**
     * A plain orange square.
     */
    public Image getIcon() {
        return new Image(new ColorDrawable(0xFFFF9800));
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo(fill.getProperty("network"));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Only the call-to-action view reports clicks here, while the real SDK counts clicks on each
     * asset view registered with NativeAdView.
     */
    void register(View adView, View callToActionView) {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(v -> {
                if (!destroyed) {
                    adListener.onAdClicked();
                }
            });
        }
        AdServer.onFirstShown(adView, () -> {
            if (destroyed) {
                return;
            }
            adListener.onAdImpression();
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(Integer.parseInt(fill.getProperty("precisionType", "0")),
                        fill.getProperty("currencyCode", ""), Long.parseLong(fill.getProperty("valueMicros", "0"))));
            }
        });
    }
}
