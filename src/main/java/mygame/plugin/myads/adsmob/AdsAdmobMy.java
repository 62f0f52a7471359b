package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.ResponseInfo;

import java.util.HashMap;

/**
 * The game's entry point for AdMob full native ads, one AdmobMyNativeFull per placement.
 */
public class AdsAdmobMy {

    /**
     * Close the ad when the game resumes after one click-through.
     */
    public boolean ntFullAutoClose = false;
    /**
     * After a click, this many shows come without the isNham area.
     */
    public int ntFullNonAfter = 0;

    Activity activity;
    IFAdsAdmobMy mCb;
    HashMap<String, AdmobMyNativeFull> listNativeFull = new HashMap<>();

    public AdsAdmobMy(Activity activity, IFAdsAdmobMy cb) {
        this.activity = activity;
        this.mCb = cb;
    }

    public static void log(String msg) {
        Log.d("mysdk", msg);
    }

    /**
     * The network that filled the ad, or "" when the response does not tell.
     */
    public static String getNetAd(ResponseInfo responseInfo) {
        String net = responseInfo == null ? null : responseInfo.getMediationAdapterClassName();
        return net == null ? "" : net;
    }

    public void loadNativeFull(String placement, String adsId, int orient, boolean isShowIc) {
        AdmobMyNativeFull ad = listNativeFull.get(placement);
        if (ad == null) {
            ad = new AdmobMyNativeFull(activity, placement, this, orient, isShowIc, mCb);
            listNativeFull.put(placement, ad);
        }
        ad.load(adsId);
    }

    public void showNativeFull(String placement, boolean isNham, int yOffset, boolean isDialogFullscreen,
                               int appLogoResId1x1, int appLogoResId2x3, String appName) {
        AdmobMyNativeFull ad = listNativeFull.get(placement);
        if (ad != null) {
            ad.showWithDialog(isNham, yOffset, isDialogFullscreen, appLogoResId1x1, appLogoResId2x3, appName);
        } else {
            mCb.onShowFail(3, placement, "", "", "null ad");
        }
    }
}
