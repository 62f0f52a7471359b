/*
 * Stand-in for the Facebook Audience Network SDK (see README): a native ad, served by
 * standin.AdServer from ads/<placement id>.properties. No fill is error 1001.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Properties;

import standin.AdServer;

public class NativeAd implements Ad {

    private final String placementId;
    private Properties fill;
    private NativeAdListener listener;
    private boolean destroyed = false;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeLoadAdConfigBuilder buildLoadAdConfig() {
        return new NativeLoadAdConfigBuilder();
    }

    /**
     * Only onAdLoaded or onError is ever called; this stub never calls onMediaDownloaded, which
     * the real SDK calls once the ad's media has been downloaded.
     */
    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        Properties ad = AdServer.fill(placementId);
        AdServer.later(() -> {
            if (destroyed) {
                return;
            }
            if (ad == null) {
                listener.onError(this, new AdError(1001, "No fill"));
            } else {
                fill = ad;
                listener.onAdLoaded(this);
            }
        });
    }

    public String getAdHeadline() {
        return fill.getProperty("headline");
    }

    public String getAdBodyText() {
        return fill.getProperty("body");
    }

    public String getAdCallToAction() {
        return fill.getProperty("callToAction");
    }

    /**
     * Reports the impression the first time view is shown and a click on each clickable view;
     * the icon is a plain orange square.
     */
    public void registerViewForInteraction(View view, ImageView adIconView, List<View> clickableViews) {
        if (adIconView != null) {
            adIconView.setImageDrawable(new ColorDrawable(0xFFFF9800));
        }
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (!destroyed) {
                    listener.onAdClicked(this);
                }
            });
        }
        AdServer.onFirstShown(view, () -> {
            if (!destroyed) {
                listener.onLoggingImpression(this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeLoadAdConfigBuilder {
        private NativeAdListener listener;

        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
