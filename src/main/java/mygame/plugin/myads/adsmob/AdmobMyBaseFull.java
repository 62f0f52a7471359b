package mygame.plugin.myads.adsmob;

import android.app.Activity;

/**
 * State shared by the AdMob full-screen ads: where they show, whom they report to, and whether
 * an ad is loading or loaded.
 */
public abstract class AdmobMyBaseFull {
    Activity activity;
    IFAdsAdmobMy mCb;
    String placement = "";
    boolean isLoading = false;
    boolean isLoaded = false;
}
