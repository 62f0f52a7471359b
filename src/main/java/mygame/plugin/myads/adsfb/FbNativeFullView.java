/*
 * Builds and runs a full-screen dialog around one Facebook native ad. The constructor only stores
 * settings. onCreate lays out the ad area and a hidden close button, registers the clickable views
 * with the ad, and starts the close countdown unless isFirstSc is set. reCount, afterClick and
 * destroyAd each remove the pending showClose first, so at most one countdown is queued. A
 * preference count, changed by setCountAfterClick and read in onCreate, decides whether the whole
 * ad area is clickable.
 */
package mygame.plugin.myads.adsfb;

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

import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import mygame.plugin.util.PreUtil;

/**
 * Full-screen dialog of one Facebook native ad: the icon (with isShowIc), headline, body and call
 * to action, and a close button that appears after timeShowBtClose seconds.
 */
public class FbNativeFullView extends Dialog {

    /**
     * setCountAfterClick writes this key and onCreate reads it, with 0 as the default when it is
     * unset.
     */
    static final String KEY_COUNT_AFTER_CLICK = "mem_fb_count_after_click_ntf";

    NativeAd nativeAd;
    boolean isNham;
    int timeShowBtClose;
    boolean isFirstSc;
    boolean isShowIc;

    LinearLayout adArea;
    Button btAction;
    Button btClose;
    /**
     * Bound to the main looper so that showClose runs on the UI thread, where btClose may be
     * changed.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reads btClose when it runs, so the countdown must only be started after onCreate has created
     * the button.
     */
    final Runnable showClose = () -> btClose.setVisibility(View.VISIBLE);

    public FbNativeFullView(Activity activity, AdsFbMy adParent, NativeAd nativeAd, boolean isNham, int timeShowBtClose,
                            boolean isFirstSc, int timeDisappear, int timeBeforDisappear, String decor, boolean isShowIc) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.nativeAd = nativeAd;
        this.isNham = isNham;
        this.timeShowBtClose = timeShowBtClose;
        this.isFirstSc = isFirstSc;
        this.isShowIc = isShowIc;
    }

    /**
     * Adds v to the count after a click, which never goes above 0. While it is below 0 the
     * dialog shows no isNham area.
     */
    public static void setCountAfterClick(Context context, int v) {
        // Example: from 0, v = -2 stores -2. Then v = 1 twice gives -1 and then 0, and a further v
        // = 1 stays at 0 because min caps it.
        PreUtil.setInt(context, KEY_COUNT_AFTER_CLICK, Math.min(0, PreUtil.getInt(context, KEY_COUNT_AFTER_CLICK, 0) + v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        adArea = new LinearLayout(context);
        adArea.setOrientation(LinearLayout.VERTICAL);
        adArea.setGravity(Gravity.CENTER);
        ImageView icon = null;
        if (isShowIc) {
            icon = new ImageView(context);
            // The size is in raw pixels. With isShowIc off no icon view exists, and null is
            // registered in its place.
            adArea.addView(icon, new LinearLayout.LayoutParams(160, 160));
        }
        TextView headline = new TextView(context);
        headline.setText(nativeAd.getAdHeadline());
        headline.setTextSize(24);
        adArea.addView(headline);
        TextView body = new TextView(context);
        body.setText(nativeAd.getAdBodyText());
        adArea.addView(body);
        btAction = new Button(context);
        btAction.setText(nativeAd.getAdCallToAction());
        adArea.addView(btAction);

        btClose = new Button(context);
        btClose.setText("Close");
        btClose.setVisibility(View.GONE);
        btClose.setOnClickListener(v -> dismiss());

        FrameLayout root = new FrameLayout(context);
        root.addView(adArea, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(btClose, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(btAction);
        // btAction is always clickable. The whole area joins it only with isNham, and
        // setCountAfterClick never stores more than 0, so this test passes only at 0.
        if (isNham && PreUtil.getInt(context, KEY_COUNT_AFTER_CLICK, 0) >= 0) {
            clickableViews.add(adArea);
        }
        nativeAd.registerViewForInteraction(adArea, icon, clickableViews);

        if (!isFirstSc) {
            reCount();
        }
    }

    /**
     * Starts the wait for the close button over.
     */
    public void reCount() {
        handler.removeCallbacks(showClose);
        // The long multiplier keeps the millisecond product from overflowing int; 5 seconds gives
        // a 5000 ms delay.
        handler.postDelayed(showClose, timeShowBtClose * 1000L);
    }

    public void afterClick() {
        // After a click the button shows at once, and the queued countdown is removed so it does
        // not fire again later.
        handler.removeCallbacks(showClose);
        showClose.run();
    }

    /**
     * Stops the pending timer and lets go of the ad, which may already be destroyed.
     */
    public void destroyAd() {
        handler.removeCallbacks(showClose);
        nativeAd = null;
    }
}
