/* Stand-in for the Google Mobile Ads SDK (see README): what a native ad is asked for; the stand-in serves no media. */
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public enum MediaAspectRatio {
        LANDSCAPE, PORTRAIT
    }

    public static class Builder {
        public Builder setMediaAspectRatio(MediaAspectRatio mediaAspectRatio) {
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
