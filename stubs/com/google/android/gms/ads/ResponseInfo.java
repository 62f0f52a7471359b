/* Stand-in for the Google Mobile Ads SDK (see README): who answered an ad request. */
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /**
     * The network that filled the ad.
     */
    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
