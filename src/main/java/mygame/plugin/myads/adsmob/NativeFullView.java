/*
 * Builds and runs a full-screen dialog around one AdMob native ad. onCreate stacks a header with
 * the game's logo and name over the ad area, padded yOffset px from the top. It wraps both, with a
 * hidden close button, in a NativeAdView bound to the ad, and starts the close countdown unless
 * isDialogFullscreen is set. reCount, afterClick and onStop each remove the pending showClose
 * first, so at most one countdown is queued. A preference count decides whether a tap anywhere on
 * the ad area acts as a tap on the call to action.
 */
package mygame.plugin.myads.adsmob;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import mygame.plugin.util.PreUtil;

/**
 * Full-screen dialog of one AdMob native ad, yOffset px from the top under a header with the
 * game's name and logo: the icon (with isShowIc), headline, body and call to action, and a close
 * button that appears after TIME_SHOW_BT_CLOSE seconds.
 */
public class NativeFullView extends Dialog {

    /**
     * onCreate reads this key with 0 as the default, and setCountAfterClick writes it. It differs
     * from the Facebook dialog's key, so the two networks keep separate counts.
     */
    static final String KEY_COUNT_AFTER_CLICK = "mem_count_after_click_ntf";
    /**
     * reCount turns this into a 3000 ms delay.
     */
    static final int TIME_SHOW_BT_CLOSE = 3;

    NativeAd nativeAd;
    boolean isNham;
    int yOffset;
    boolean isDialogFullscreen;
    int appLogoResId1x1;
    String appName;
    boolean isShowIc;

    LinearLayout adArea;
    Button btAction;
    Button btClose;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads btClose when it runs, so the countdown must only start once onCreate has built the
     * button.
     */
    final Runnable showClose = () -> btClose.setVisibility(View.VISIBLE);

    public NativeFullView(Activity activity, AdsAdmobMy adParent, NativeAd nativeAd, boolean isNham, int yOffset,
                          boolean isDialogFullscreen, int appLogoResId1x1, int appLogoResId2x3, String appName, boolean isShowIc) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.nativeAd = nativeAd;
        this.isNham = isNham;
        this.yOffset = yOffset;
        this.isDialogFullscreen = isDialogFullscreen;
        this.appLogoResId1x1 = appLogoResId1x1;
        this.appName = appName;
        this.isShowIc = isShowIc;
    }

    /**
     * Adds v to the count after a click, which never goes above 0. While it is below 0 the
     * dialog shows no isNham area.
     */
    public static void setCountAfterClick(Context context, int v) {
        // Example: stored 0 and v = -1 gives -1. Then v = 1 gives 0, and another v = 1 is held at
        // 0 by min.
        PreUtil.setInt(context, KEY_COUNT_AFTER_CLICK, Math.min(0, PreUtil.getInt(context, KEY_COUNT_AFTER_CLICK, 0) + v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // A resource id of 0 means no logo, and the header then holds only the name.
        if (appLogoResId1x1 != 0) {
            ImageView logo = new ImageView(context);
            logo.setImageResource(appLogoResId1x1);
            header.addView(logo, new LinearLayout.LayoutParams(96, 96));
        }
        TextView name = new TextView(context);
        name.setText(appName);
        header.addView(name);

        adArea = new LinearLayout(context);
        adArea.setOrientation(LinearLayout.VERTICAL);
        adArea.setGravity(Gravity.CENTER);
        // Ads without an icon skip the icon view instead of reaching getDrawable on null.
        if (isShowIc && nativeAd.getIcon() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            adArea.addView(icon, new LinearLayout.LayoutParams(160, 160));
        }
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getHeadline());
        headline.setTextSize(24);
        adArea.addView(headline);
        TextView body = new TextView(context);
        body.setText(nativeAd.getBody());
        adArea.addView(body);
        btAction = new Button(context);
        btAction.setText(nativeAd.getCallToAction());
        adArea.addView(btAction);
        // Only a stored value of 0 passes, since setCountAfterClick never stores more than 0 and
        // an unset key reads as 0.
        if (isNham && PreUtil.getInt(context, KEY_COUNT_AFTER_CLICK, 0) >= 0) {
            // A tap anywhere on the ad counts as a tap on its call to action.
            adArea.setOnClickListener(v -> btAction.performClick());
        }

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(0, yOffset, 0, 0);
        column.addView(header);
        // Height 0 with weight 1 lets the ad area take all the space left below the header.
        column.addView(adArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        btClose = new Button(context);
        btClose.setText("Close");
        btClose.setVisibility(View.GONE);
        btClose.setOnClickListener(v -> dismiss());

        NativeAdView adView = new NativeAdView(context);
        adView.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView.addView(btClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The call-to-action view is set before setNativeAd, so it is already in place when the ad
        // is bound to the view.
        adView.setCallToActionView(btAction);
        adView.setNativeAd(nativeAd);
        setContentView(adView);

        if (!isDialogFullscreen) {
            reCount();
        }
    }

    /**
     * Starts the wait for the close button over.
     */
    public void reCount() {
        handler.removeCallbacks(showClose);
        handler.postDelayed(showClose, TIME_SHOW_BT_CLOSE * 1000L);
    }

    public void afterClick() {
        handler.removeCallbacks(showClose);
        showClose.run();
    }

    @Override
    protected void onStop() {
        // Drops the countdown when the dialog stops, so showClose does not run for a dialog that
        // is no longer shown.
        handler.removeCallbacks(showClose);
        super.onStop();
    }
}
