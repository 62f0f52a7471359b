/*
 * Loads an Audience Network native ad and shows it full-screen in an FbNativeFullView dialog,
 * reporting load, show, click, impression and dismiss to the IFAdsFbMy callback under one type
 * code. load creates the NativeAd, and its listener moves isLoading and isLoaded. showWithDialog
 * then builds the dialog from that ad, registers for app resume events while it is open, and
 * covers the display-cutout insets with black bars. Dismissing the dialog unregisters, destroys
 * the ad and hides the bars, so a new load is needed before the next show. The inset sizes and bar
 * views are static, shared by every instance and measured once.
 */
package mygame.plugin.myads.adsfb;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;
import mygame.plugin.util.PreUtil;

public class FbMyNativeFull extends FbMyBaseFull implements MyAppLifecycle {

    /**
     * Close-button delay handed to FbNativeFullView; each showWithDialog call overwrites it with
     * its argument.
     */
    private int timeShowBtClose = 3;
    private int orient = 0;

    /**
     * The ad being loaded or shown. It is destroyed and nulled before a new load, on load error
     * and in hideNativeFull.
     */
    NativeAd nativeFullAd = null;
    FbNativeFullView mDialogNativeFull = null;

    String adUnitId = "";
    /**
     * Makes the persistent click counter and setCountAfterClick run once per impression;
     * onLoggingImpression sets it back to false.
     */
    boolean isHandleClick = false;
    /**
     * Clicks counted while auto-close is on, reset to 0 at each show. onActivityResume closes the
     * ad only when it is exactly 1, so a second click before returning keeps the dialog open.
     */
    int flagClick4AutoClose = 0;
    /**
     * Copied from isFirstSc at show; the first resume afterwards clears it and restarts the
     * dialog's count through reCount.
     */
    boolean mIsDelay = false;
    boolean mIsShowIc = false;
    AdsFbMy mAdParent;

    /**
     * Type code sent with every callback: 30 when the icon variant is requested, otherwise 3.
     */
    int typeAdNtFull = 3;

    public FbMyNativeFull(Activity act, String placement, AdsFbMy adp, int orient, boolean mIsShowIc, IFAdsFbMy cb) {
        this.activity = act;
        this.mCb = cb;
        this.placement = placement;
        this.mAdParent = adp;
        this.orient = orient;

        this.mIsShowIc = mIsShowIc;
        if (mIsShowIc) {
            typeAdNtFull = 30;
        } else {
            typeAdNtFull = 3;
        }
    }

    @Override
    public void onActivityResume(Activity activity) {

        if (mIsDelay) {
            mIsDelay = false;
            reCount();
        }

        if (mAdParent.ntFullAutoClose && flagClick4AutoClose == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialogNativeFull != null) {
                        mDialogNativeFull.dismiss();
                    }
                    hideNativeFull();
                }
            }, 600);
        }
    }

    public void load(String adsId) {
        // A second call while a load is pending, or after a success, only logs. hideNativeFull
        // clears isLoaded, so it must run before this ad object can be replaced.
        if ((isLoading == false) && (isLoaded == false)) {
            AdsFbMy.log("full nt " + placement + " load=" + adsId);
            isLoading = true;
            isLoaded = false;

            // Destroys any earlier instance so only one NativeAd is held per object.
            if (nativeFullAd != null) {
                nativeFullAd.destroy();
                nativeFullAd = null;
            }

            nativeFullAd = new NativeAd(activity, adsId);

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    AdsFbMy.log("full nt " + placement + " finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    AdsFbMy.log("full nt " + placement + " onload id=" + adsId + " fail err=" + adError.getErrorCode() + "-" + adError.getErrorMessage());

                    isLoading = false;
                    isLoaded = false;
                    // With the ad destroyed and nulled here, a later showWithDialog reports
                    // onShowFail("null ad") instead of showing.
                    if (nativeFullAd != null) {
                        nativeFullAd.destroy();
                        nativeFullAd = null;
                    }
                    mCb.onLoadFail(typeAdNtFull, placement, adsId, adError.getErrorCode() + "-" + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    AdsFbMy.log("full nt " + placement + " onloaded");
                    isLoading = false;
                    isLoaded = true;
                    // adUnitId is set only here, so callbacks after a failed first load carry an
                    // empty id, while onLoadFail reports the requested adsId.
                    adUnitId = adsId;
                    mCb.onLoaded(typeAdNtFull, placement, adUnitId);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    AdsFbMy.log("full nt " + placement + " onAdClicked");
                    // Counted only with auto-close on, so the resume check never sees a click
                    // otherwise.
                    if (mAdParent.ntFullAutoClose) {
                        flagClick4AutoClose++;
                    }
                    mCb.onClick(typeAdNtFull, placement, adUnitId);
                    if (mDialogNativeFull != null) {
                        mDialogNativeFull.afterClick();
                    }

                    if (activity != null) {
                        if (!isHandleClick) {
                            isHandleClick = true;
                            // Lifetime click total kept in preferences under its own key, next to
                            // the impression total below.
                            int clickCount = PreUtil.getInt(activity, "mem_fb_co_click_ntf", 0) + 1;
                            PreUtil.setInt(activity, "mem_fb_co_click_ntf", clickCount);
                            // Passes the negated ntFullNonAfter to FbNativeFullView; each
                            // impression below passes 1 to the same setter.
                            FbNativeFullView.setCountAfterClick(activity, -mAdParent.ntFullNonAfter);
                        }
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    AdsFbMy.log("full nt " + placement + " onAdImpression");
                    if (activity != null) {
                        int impressionCount = PreUtil.getInt(activity, "mem_fb_co_imp_ntf", 0) + 1;
                        PreUtil.setInt(activity, "mem_fb_co_imp_ntf", impressionCount);
                    }
                    // Re-arms click handling, so the first click after every impression is counted
                    // again.
                    isHandleClick = false;
                    FbNativeFullView.setCountAfterClick(activity, 1);
                    mCb.onImpresstion(typeAdNtFull, placement, adUnitId);
                }
            };

            // Request an ad
            nativeFullAd.loadAd(
                    nativeFullAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        } else {
            AdsFbMy.log("full nt " + placement + " load=" + adsId + ", loading=" + isLoading + ", loaded=" + isLoaded);
        }
    }

    /**
     * Needs a loaded ad. If nativeFullAd is null, for example after a failed load, it reports
     * onShowFail with "null ad" and shows nothing.
     */
    void showWithDialog(boolean isNham, int timeShowBtClose,
                        boolean isFirstSc, int timeDisappear,
                        int timeBeforDisappear, String decor) {
        this.timeShowBtClose = timeShowBtClose;
        if (nativeFullAd != null) {
            AdsFbMy.log("full nt " + placement + " show width dialog=" + adUnitId + ", isNham=" + isNham + "exclude=" + decor);

            mDialogNativeFull = new FbNativeFullView(activity, mAdParent, nativeFullAd,
                    isNham, this.timeShowBtClose, isFirstSc, timeDisappear, timeBeforDisappear, decor, mIsShowIc);

            // Registration lets onActivityResume see returns from a clicked ad; onDismiss undoes
            // it.
            if (AppOpenManager.Instance != null) {
                AppOpenManager.Instance.registerMyAppLifecycle(this);
            }
            flagClick4AutoClose = 0;
            mIsDelay = isFirstSc;

            // On dismiss: stop resume events first, then destroy the ad, hide the bars and finally
            // notify the callback.
            mDialogNativeFull.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (AppOpenManager.Instance != null) {
                        AppOpenManager.Instance.unRegisterMyAppLifecycle(FbMyNativeFull.this);
                    }

                    hideNativeFull();
                    hideBlackSafeAreaView();
                    mCb.onDismissed(typeAdNtFull, placement, adUnitId);
                }
            });

            // onShowed is sent right after show() returns, and the cutout bars are added after the
            // dialog.
            mDialogNativeFull.show();
            mCb.onShowed(typeAdNtFull, placement, adUnitId);
            addBg4Ad(activity);
        } else {
            AdsFbMy.log("full nt " + placement + " show width dialog errrr");
            hideNativeFull();
            mCb.onShowFail(typeAdNtFull, placement, adUnitId, "null ad");
        }
    }

    private void reCount() {
        if (mDialogNativeFull != null) {
            mDialogNativeFull.reCount();
        }
    }

    /**
     * Leaves isLoading untouched and only clears isLoaded, which lets load run again.
     * mDialogNativeFull is nulled even if destroyAd was skipped.
     */
    public void hideNativeFull() {
        isLoaded = false;
        if (nativeFullAd != null) {
            nativeFullAd.destroy();
            nativeFullAd = null;
        }
        if (mDialogNativeFull != null) {
            mDialogNativeFull.destroyAd();
        }
        mDialogNativeFull = null;
    }

    void addBg4Ad(Activity act) {
        // Negative means the insets are unmeasured. If the insets or cutout are null, for example
        // before the view is attached, the values stay -1, no bars are drawn, and the next call
        // tries again. Short-edges mode lets the window draw into the cutout area.
        if (sSafeTop < 0) {
            act.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            act.getWindow().setAttributes(act.getWindow().getAttributes());
            WindowInsets wi = act.getWindow().getDecorView().getRootView().getRootWindowInsets();
            if (wi != null) {
                DisplayCutout displayCutout = wi.getDisplayCutout();
                if (displayCutout != null) {
                    sSafeTop = displayCutout.getSafeInsetTop();
                    sSafeBottom = displayCutout.getSafeInsetBottom();
                    sSafeLeft = displayCutout.getSafeInsetLeft();
                    sSafeRight = displayCutout.getSafeInsetRight();
                    Log.d("mysdk", "top=" + sSafeTop);
                    Log.d("mysdk", "bottom=" + sSafeBottom);
                    Log.d("mysdk", "left=" + sSafeLeft);
                    Log.d("mysdk", "right=" + sSafeRight);
                }
            }
        }

        // The container is full-size, added once over the content of the activity that first shows
        // an ad, and reused by every later instance because it is static.
        if (parentBlackSafeAreaView == null && act != null) {
            parentBlackSafeAreaView = new RelativeLayout(act);
            ViewGroup.LayoutParams pr = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            act.addContentView(parentBlackSafeAreaView, pr);
        }

        if (parentBlackSafeAreaView != null) {
            parentBlackSafeAreaView.setVisibility(View.VISIBLE);

            // Top and bottom bars span the full width with the inset as their height. Left and
            // right bars span the full height with the inset as their width. For example,
            // sSafeTop=80 gives an 80 px black strip at the top.
            //TOP
            if (sSafeTop > 0) {
                // The bar is created once with the inset it had then, and later calls only toggle
                // its visibility.
                if (blackSafeTop == null) {
                    blackSafeTop = new View(act);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sSafeTop);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeTop, rp);
                    blackSafeTop.setBackgroundColor(Color.BLACK);
                }
                blackSafeTop.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeTop != null) {
                    blackSafeTop.setVisibility(View.INVISIBLE);
                }
            }

            //BOTTOM
            if (sSafeBottom > 0) {
                if (blackSafeBottom == null) {
                    blackSafeBottom = new View(act);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sSafeBottom);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeBottom, rp);
                    blackSafeBottom.setBackgroundColor(Color.BLACK);
                }
                blackSafeBottom.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeBottom != null) {
                    blackSafeBottom.setVisibility(View.INVISIBLE);
                }
            }

            //LEFT
            if (sSafeLeft > 0) {
                if (blackSafeLeft == null) {
                    blackSafeLeft = new View(act);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(sSafeLeft, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeLeft, rp);
                    blackSafeLeft.setBackgroundColor(Color.BLACK);
                }
                blackSafeLeft.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeLeft != null) {
                    blackSafeLeft.setVisibility(View.INVISIBLE);
                }
            }

            //RIGHT
            if (sSafeRight > 0) {
                if (blackSafeRight == null) {
                    blackSafeRight = new View(act);
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(sSafeRight, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeRight, rp);
                    blackSafeRight.setBackgroundColor(Color.BLACK);
                }
                blackSafeRight.setVisibility(View.VISIBLE);
            } else {
                if (blackSafeRight != null) {
                    blackSafeRight.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Hides only the container; each bar keeps its own visibility for the next addBg4Ad.
     */
    void hideBlackSafeAreaView() {
        if (parentBlackSafeAreaView != null) {
            parentBlackSafeAreaView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared by all instances and kept for the process lifetime once created.
     */
    static ViewGroup parentBlackSafeAreaView = null;

    /**
     * -1 until measured; after measurement, 0 means no inset on that side and no bar is shown.
     */
    static int sSafeTop = -1;
    static int sSafeBottom = -1;
    static int sSafeLeft = -1;
    static int sSafeRight = -1;

    static View blackSafeTop;
    static View blackSafeBottom;
    static View blackSafeLeft;
    static View blackSafeRight;
}
