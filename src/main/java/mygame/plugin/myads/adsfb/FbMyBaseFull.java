package mygame.plugin.myads.adsfb;

import android.app.Activity;

/**
 * State shared by the Facebook full-screen ads: where they show, whom they report to, and
 * whether an ad is loading or loaded.
 */
public abstract class FbMyBaseFull {
    Activity activity;
    IFAdsFbMy mCb;
    String placement = "";
    boolean isLoading = false;
    boolean isLoaded = false;
}
