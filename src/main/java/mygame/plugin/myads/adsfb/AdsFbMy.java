package mygame.plugin.myads.adsfb;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * The game's entry point for Facebook full native ads, one FbMyNativeFull per placement.
 */
public class AdsFbMy {

    /**
     * Close the ad when the game resumes after one click-through.
     */
    public boolean ntFullAutoClose = false;
    /**
     * After a click, this many shows come without the isNham area.
     */
    public int ntFullNonAfter = 0;

    Activity activity;
    IFAdsFbMy mCb;
    HashMap<String, FbMyNativeFull> listNativeFull = new HashMap<>();

    public AdsFbMy(Activity activity, IFAdsFbMy cb) {
        this.activity = activity;
        this.mCb = cb;
    }

    public static void log(String msg) {
        Log.d("mysdk", msg);
    }

    public void loadNativeFull(String placement, String adsId, int orient, boolean isShowIc) {
        FbMyNativeFull ad = listNativeFull.get(placement);
        if (ad == null) {
            ad = new FbMyNativeFull(activity, placement, this, orient, isShowIc, mCb);
            listNativeFull.put(placement, ad);
        }
        ad.load(adsId);
    }

    public void showNativeFull(String placement, boolean isNham, int timeShowBtClose, boolean isFirstSc,
                               int timeDisappear, int timeBeforDisappear, String decor) {
        FbMyNativeFull ad = listNativeFull.get(placement);
        if (ad != null) {
            ad.showWithDialog(isNham, timeShowBtClose, isFirstSc, timeDisappear, timeBeforDisappear, decor);
        } else {
            mCb.onShowFail(3, placement, "", "null ad");
        }
    }
}
