/*
 * Loads one AdMob native ad for full-screen display, shows it in a NativeFullView dialog, and
 * relays load, paid, impression, click, show and dismiss events to the IFAdsAdmobMy callback with
 * a type code and placement. load() requests the ad, and its callbacks fill nativeFullAd and the
 * inherited isLoading/isLoaded flags. showWithDialog() then shows that ad, registers this object
 * for activity-resume events, and lays black strips over the display cutout insets. Dismissing the
 * dialog unregisters the listener, destroys the ad through hideNativeFull() and hides the strips.
 * isLoaded goes back to false only in hideNativeFull() or after a failed load, so load() can run
 * again.
 */
package mygame.plugin.myads.adsmob;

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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.openad.MyAppLifecycle;
import mygame.plugin.util.PreUtil;

/**
 * Implements MyAppLifecycle only so the open dialog can react to onActivityResume. It is
 * registered in showWithDialog and unregistered when the dialog is dismissed.
 */
public class AdmobMyNativeFull extends AdmobMyBaseFull implements MyAppLifecycle {
    /**
     * 0 makes load() request a portrait media aspect ratio. Any other value requests landscape.
     */
    private int orient =0;

    /**
     * Holds the loaded ad from the load callback until hideNativeFull destroys it. Its being
     * non-null is the precondition for showWithDialog.
     */
    NativeAd nativeFullAd = null;
    NativeFullView mDialogNativeFull = null;
    String adUnitId = "", adNet = "";
    /**
     * Makes the persistent click count and setCountAfterClick run for only the first click after
     * each impression. The first click sets it and onAdImpression clears it.
     */
    boolean isHandleClick = false;
    /**
     * Counts clicks only while the parent's ntFullAutoClose is on, and each show resets it to 0.
     * onActivityResume auto-closes only when it equals exactly 1.
     */
    int flagClick4AutoClose = 0;
    /**
     * Copied from isDialogFullscreen at show time. The first following onActivityResume uses it up
     * with a single reCount call.
     */
    boolean mIsDelay = false;
    boolean mIsShowIc = false;
    /**
     * Type code passed as the first argument of every callback: 3 normally, 30 when the icon
     * option is on.
     */
    int typeAdNtFull = 3;
    AdsAdmobMy mAdParent;


    public AdmobMyNativeFull(Activity activity, String placement, AdsAdmobMy parent, int orientation, boolean isShowIc, IFAdsAdmobMy i) {
        this.activity = activity;
        this.mAdParent = parent;
        this.mCb = i;
        this.placement = placement;
        this.orient = orientation;
        this.mIsShowIc = isShowIc;

        // Example: isShowIc true makes every onLoaded, onClick, onDismissed and other callback
        // report type 30 instead of 3.
        if (isShowIc)
            typeAdNtFull = 30;

    }

    @Override
    public void onActivityResume(Activity act) {
        // Only the first resume after a full-screen show restarts the dialog's count. The flag is
        // cleared before calling, so later resumes skip this.
        if (mIsDelay) {
            mIsDelay = false;
            reCount();
        }

        // Closes the ad after the user returns from a click-through, but only when exactly one
        // click was counted since the show.
        if (mAdParent.ntFullAutoClose && flagClick4AutoClose == 1) {
            // The dismiss and hideNativeFull run 600 ms after resume. The dismiss listener also
            // calls hideNativeFull, and its null checks make the second call do nothing extra.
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


    public void load(String  ids) {

        // Ignores the call while a request is in flight or an ad is already held, so one instance
        // never runs two requests or overwrites a loaded ad.
        if (isLoading == false && isLoaded == false) {

            AdsAdmobMy.log("full nt " + placement + " load=" + ids);
            isLoading = true;
            isLoaded = false;

            // Releases any earlier ad before a new request so only one NativeAd is ever held.
            if (nativeFullAd != null) {
                nativeFullAd.destroy();
                nativeFullAd = null;
            }

            // Video starts with sound and asks for custom controls, which the dialog view is
            // expected to provide.
            VideoOptions videoOptions =
                    new VideoOptions.Builder()
                            .setStartMuted(false)
                            .setCustomControlsRequested(true)
                            .build();
            NativeAdOptions.Builder adOptions;
            if (orient == 0) {
                AdsAdmobMy.log("full nt " + placement + " load MediaAspectRatio.PORTRAIT");
                adOptions = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.MediaAspectRatio.PORTRAIT);
            } else {
                AdsAdmobMy.log("full nt " + placement + " load MediaAspectRatio.LANDSCAPE");
                adOptions = new NativeAdOptions.Builder().setMediaAspectRatio(NativeAdOptions.MediaAspectRatio.LANDSCAPE);
            }

            adOptions.setVideoOptions(videoOptions);

            AdLoader adLoader = new AdLoader.Builder(activity, ids)
                    .forNativeAd(
                            ad -> {

                                // If this callback occurs after the activity is destroyed, you must call
                                // destroy and return or you may get a memory leak.
                                if (activity != null && activity.isDestroyed()) {
                                    ad.destroy();
                                    isLoading = false;
                                    isLoaded = false;
                                    nativeFullAd = null;
                                    return;
                                }

                                // The network name is kept in adNet for the later impression,
                                // click, show and dismiss callbacks.
                                adNet = AdsAdmobMy.getNetAd(ad.getResponseInfo());
                                AdsAdmobMy.log("full nt " + placement + " onloaded me=" + adNet);
                                isLoading = false;
                                isLoaded = true;
                                nativeFullAd = ad;

                                // adUnitId is only recorded on success, so a failed load leaves
                                // the previous id for later callbacks.
                                adUnitId = ids;
                                String netAd=adNet;

                                // When isTestAd matches, only the string passed to onLoaded gets
                                // "@@@" appended; adNet stays unmarked. The shared AppOpenManager
                                // flag qcIsThuhem is also set.
                                if (isTestAd(ad)) {
                                    netAd += "@@@";
                                    if (AppOpenManager.Instance != null) {
                                        AppOpenManager.Instance.qcIsThuhem = true;
                                    }
                                }

                                mCb.onLoaded(typeAdNtFull, placement, adUnitId, netAd );

                                ad.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        AdsAdmobMy.log("full nt " + placement + " onPaidEvent=" + adValue.getValueMicros() + "-" + adValue.getCurrencyCode());
                                        String adNetwork = AdsAdmobMy.getNetAd(nativeFullAd.getResponseInfo());

                                        // The paid value is passed in micros times 1000. Example:
                                        // 2500 micros with currency USD is reported as 2500000.
                                        // The network is read again from the currently held ad.
                                        mCb.onPaidEvent(typeAdNtFull, placement, adUnitId, adNetwork, adValue.getPrecisionType(), adValue.getCurrencyCode(), adValue.getValueMicros() * 1000);
                                    }
                                });
                            })

                    .withAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Gets the error code.
                            int errorCode = loadAdError.getCode();
                            // Gets an error message.
                            String errorMessage = loadAdError.getMessage();
                            AdsAdmobMy.log("full nt " + placement + " onload id=" + ids + " fail err=" + errorCode + "-" + errorMessage);
                            // Clearing both flags and the outer ad field lets the next load() call
                            // send a new request.
                            isLoading = false;
                            isLoaded = false;
                            nativeFullAd = null;
                            mCb.onLoadFail(typeAdNtFull, placement, ids, errorCode + "-" + errorMessage);
                        }

                        @Override
                        public void onAdOpened() {
                            AdsAdmobMy.log("full nt " + placement + " onAdOpened");
                        }

                        @Override
                        public void onAdImpression() {
                            AdsAdmobMy.log("full nt " + placement + " onAdImpression");
                            // Keeps a running impression total under the "mem_co_imp_ntf"
                            // preference, which survives restarts. It is skipped when activity is
                            // null.
                            if (activity != null) {
                                int impressionCount = PreUtil.getInt(activity, "mem_co_imp_ntf", 0) + 1;
                                PreUtil.setInt(activity, "mem_co_imp_ntf", impressionCount);
                            }
                            // Each impression re-arms the one-time click handling below.
                            isHandleClick = false;
                            NativeFullView.setCountAfterClick(activity, 1);

                            mCb.onImpresstion(typeAdNtFull, placement, adUnitId, adNet);
                        }

                        @Override
                        public void onAdSwipeGestureClicked() {
                            // Log the event.
                            AdsAdmobMy.log("full nt " + placement + " onAdSwipeGestureClicked");
                        }


                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdClicked() {
                            // Log the event.
                            AdsAdmobMy.log("full nt " + placement + " onAdClicked");
                            // Only counted when auto-close is enabled, so with it off
                            // onActivityResume never auto-closes.
                            if (mAdParent.ntFullAutoClose) {
                                flagClick4AutoClose++;
                            }
                            mCb.onClick(typeAdNtFull, placement, adUnitId, adNet);

                            // The dialog is told about every click, even repeated ones.
                            if (mDialogNativeFull != null) {
                                mDialogNativeFull.afterClick();
                            }
                            // Runs once per impression. It increments "mem_co_click_ntf" and
                            // passes the negated ntFullNonAfter to setCountAfterClick, where an
                            // impression passes 1.
                            if (activity != null && !isHandleClick) {
                                isHandleClick = true;

                                int clickCount = PreUtil.getInt(activity, "mem_co_click_ntf", 0) + 1;
                                PreUtil.setInt(activity, "mem_co_click_ntf", clickCount);
                                NativeFullView.setCountAfterClick(activity, -mAdParent.ntFullNonAfter);
                            }

                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                            AdsAdmobMy.log("full nt " + placement + " onAdClosed");
                        }
                    })
                    .withNativeAdOptions(adOptions.build())
                    .build();

            // The request is asynchronous, so load() returns at once and results arrive only
            // through the callbacks above.
            adLoader.loadAd(new AdRequest.Builder().build());


        } else {
            AdsAdmobMy.log("full nt " + placement + " load=" + ids + ", loading=" + isLoading + ", loaded=" + isLoaded);
        }
    }


    void showWithDialog(boolean isNham, int yOffset, boolean isDialogFullscreen, int appLogoResId1x1, int appLogoResId2x3, String appName) {

        // Showing needs a loaded ad. Otherwise the else branch reports onShowFail with "null ad".
        if (nativeFullAd != null) {

            AdsAdmobMy.log("full nt " + placement + " show width dialog=" + adUnitId + ", isNham=" + isNham);
            // A new dialog is built on every show. The earlier reference was already dropped by
            // hideNativeFull.
            mDialogNativeFull = new NativeFullView(activity, mAdParent, nativeFullAd, isNham, yOffset, isDialogFullscreen, appLogoResId1x1, appLogoResId2x3, appName, mIsShowIc);

            // listen for activity resume while the dialog is shown
            if (AppOpenManager.Instance != null) {
                AppOpenManager.Instance.registerMyAppLifecycle(this);
            }

            // Resets the click counter so a click from an earlier show cannot trigger auto-close.
            flagClick4AutoClose = 0;
            mIsDelay = isDialogFullscreen;
            mDialogNativeFull.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Runs in this order: stop resume events, destroy the ad and drop the dialog,
                    // hide the black strips, then report the dismissal.
                    if (AppOpenManager.Instance != null) {
                        AppOpenManager.Instance.unRegisterMyAppLifecycle(AdmobMyNativeFull.this);
                    }

                    hideNativeFull();
                    hideBlackSafeAreaView();

                    mCb.onDismissed(typeAdNtFull, placement, adUnitId, adNet);

                }
            });

            // The global show count is raised before the dialog appears, and onShowed fires right
            // after show().
            AppOpenManager.countNtFullShow(1);
            mDialogNativeFull.show();
            mCb.onShowed(typeAdNtFull, placement, adUnitId, adNet);
            // cover the display cutout safe areas with black
            addBg4Ad(activity);

        } else {
            AdsAdmobMy.log("full nt " + placement + " show width dialog errrr");
            // Resets isLoaded so a later load() can request a new ad.
            hideNativeFull();
            mCb.onShowFail(typeAdNtFull, placement, adUnitId, adNet, "null ad");
        }
    }


    /**
     * Forwards to the dialog only while one is held. Between shows it does nothing.
     */
    private void reCount() {
        if (mDialogNativeFull != null) {
            mDialogNativeFull.reCount();
        }

    }

    /**
     * Destroys and drops the ad and the dialog reference and clears isLoaded. isLoading is left
     * unchanged, so a request in flight still keeps load() from starting another.
     */
    public void hideNativeFull() {
        isLoaded = false;
        if (nativeFullAd != null) {
            nativeFullAd.destroy();
            nativeFullAd = null;
        }

        mDialogNativeFull = null;
    }


    // Detects test ads by their headline or body text.
    public static boolean isTestAd(NativeAd nativeAd) {
        // A null ad counts as not matching. Headline and body are lowercased with the default
        // locale and searched for the same four phrases. The headline is checked first, and the
        // first hit returns true.
        if (nativeAd == null)
            return false;

        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();

        if (headline != null) {
            if (headline.toLowerCase().contains("test ad")) {
                return true;
            } else if (headline.toLowerCase().contains("ad test")) {
                return true;
            } else if (headline.toLowerCase().contains("ads test")) {
                return true;
            } else if (headline.toLowerCase().contains("quảng cáo thử nghiệm")) {
                return true;
            }
        }

        // Checked only when the headline did not match or was null.
        if (body != null) {
            if (body.toLowerCase().contains("test ad")) {
                return true;
            } else if (body.toLowerCase().contains("ad test")) {
                return true;
            } else if (body.toLowerCase().contains("ads test")) {
                return true;
            } else if (body.toLowerCase().contains("quảng cáo thử nghiệm")) {
                return true;
            }
        }


        return false;

    }


    /**
     * The cutout insets are static, so they are measured once per process and shared by every
     * instance. -1 means not measured yet.
     */
    static int sSafeTop = -1;
    static int sSafeBottom = -1;
    static int sSafeLeft = -1;
    static int sSafeRight = -1;

    /**
     * Per-instance overlay container and the four strips, created lazily and reused across shows.
     */
    ViewGroup parentBlackSafeAreaView = null;
    View blackSafeTop = null;
    View blackSafeBottom = null;
    View blackSafeLeft = null;
    View blackSafeRight = null;

    void addBg4Ad(Activity activity) {
        // Measures only while sSafeTop is still -1. If the insets or the cutout are null, the
        // values stay -1 and measuring is tried again on the next show.
        if (sSafeTop < 0) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Sets the short-edges cutout mode on the window's attributes and applies them before
            // the insets are read.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            WindowInsets wi = activity.getWindow().getDecorView().getRootView().getRootWindowInsets();
            if (wi != null) {
                DisplayCutout dc = wi.getDisplayCutout();
                if (dc != null) {
                    sSafeTop = dc.getSafeInsetTop();
                    sSafeBottom = dc.getSafeInsetBottom();
                    sSafeLeft = dc.getSafeInsetLeft();
                    sSafeRight = dc.getSafeInsetRight();

                    Log.d("mysdk", "top=" + sSafeTop);
                    Log.d("mysdk", "bottom=" + sSafeBottom);
                    Log.d("mysdk", "left=" + sSafeLeft);
                    Log.d("mysdk", "right=" + sSafeRight);
                }

            }
        }

        // The container fills the screen and is added on top of the existing content view. This
        // happens once per instance, and later calls only make it visible again.
        if (parentBlackSafeAreaView == null)
            if (activity != null) {
                parentBlackSafeAreaView = new RelativeLayout(activity);
                ViewGroup.LayoutParams lpp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                activity.addContentView(parentBlackSafeAreaView, lpp);
            }

        if (parentBlackSafeAreaView != null) {
            parentBlackSafeAreaView.setVisibility(View.VISIBLE);

            // Example: a 90 px top inset gives a full-width black strip 90 px tall pinned to the
            // top. An inset of 0 or -1 hides any existing strip.
            if (sSafeTop > 0) {
                if (blackSafeTop == null) {
                    blackSafeTop = new View(activity);
                    RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            sSafeTop);
                    mParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeTop, mParam);
                    blackSafeTop.setBackgroundColor(Color.BLACK);
                }
                blackSafeTop.setVisibility(View.VISIBLE);
            } else if (blackSafeTop != null)
                blackSafeTop.setVisibility(View.INVISIBLE);

            // Works like the top strip, pinned to the bottom edge with the bottom inset as its
            // height.
            if (sSafeBottom > 0) {
                if (blackSafeBottom == null) {
                    blackSafeBottom = new View(activity);
                    RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            sSafeBottom);
                    mParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeBottom, mParam);
                    blackSafeBottom.setBackgroundColor(Color.BLACK);
                }
                blackSafeBottom.setVisibility(View.VISIBLE);
            } else if (blackSafeBottom != null)
                blackSafeBottom.setVisibility(View.INVISIBLE);

            // Side strips use the inset as their width and span the full height. Example: a 40 px
            // left inset gives a 40 px wide black column.
            if (sSafeLeft > 0) {
                if (blackSafeLeft == null) {
                    blackSafeLeft = new View(activity);
                    RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(
                            sSafeLeft,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeLeft, mParam);
                    blackSafeLeft.setBackgroundColor(Color.BLACK);
                }
                blackSafeLeft.setVisibility(View.VISIBLE);
            } else if (blackSafeLeft != null)
                blackSafeLeft.setVisibility(View.INVISIBLE);

            if (sSafeRight > 0) {
                if (blackSafeRight == null) {
                    blackSafeRight = new View(activity);
                    RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(
                            sSafeRight,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    parentBlackSafeAreaView.addView(blackSafeRight, mParam);
                    blackSafeRight.setBackgroundColor(Color.BLACK);
                }
                blackSafeRight.setVisibility(View.VISIBLE);
            } else if (blackSafeRight != null)
                blackSafeRight.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Only the container is hidden, and the strips keep their own visibility for the next show.
     * Nothing happens before the first addBg4Ad call has created the container.
     */
    void hideBlackSafeAreaView() {
        if (parentBlackSafeAreaView != null)
            parentBlackSafeAreaView.setVisibility(View.INVISIBLE);
    }

}
