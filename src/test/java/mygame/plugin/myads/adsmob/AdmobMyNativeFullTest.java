/*
 * Robolectric tests that drive AdsAdmobMy as a game does. They check the recorded callback calls,
 * each ending with the ad network, the stored preference counts, the close countdown, test-ad
 * detection and the cutout strips. Each test loads, idles the main looper so callbacks run, then
 * shows, and advances the clock with idleFor where timing matters.
 */
package mygame.plugin.myads.adsmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mygame.plugin.GameTest;
import mygame.plugin.openad.AppOpenManager;
import mygame.plugin.util.PreUtil;

@RunWith(RobolectricTestRunner.class)
public class AdmobMyNativeFullTest extends GameTest {
    /**
     * Callback arguments of the loaded "full" ad: type, placement, ad id, and the network that the
     * load reports.
     */
    static final String AD = "3,full,admob-full,AppLovin";
    AdsAdmobMy ads;

    @Before
    public void setUp() {
        // Only the insets are reset here, since these tests read the strips from the ad object in
        // ads.listNativeFull instead of from static fields.
        AdmobMyNativeFull.sSafeTop = AdmobMyNativeFull.sSafeBottom = AdmobMyNativeFull.sSafeLeft = AdmobMyNativeFull.sSafeRight = -1;
        ads = new AdsAdmobMy(activity, callback(IFAdsAdmobMy.class));
    }

    /**
     * Uses yOffset 120 px, no logos (ids 0) and the name "My Game"; only isNham and
     * isDialogFullscreen vary between tests.
     */
    NativeFullView loadAndShow(boolean isNham, boolean isDialogFullscreen) {
        ads.loadNativeFull("full", "admob-full", 0, false);
        idle();
        ads.showNativeFull("full", isNham, 120, isDialogFullscreen, 0, 0, "My Game");
        idle();
        return (NativeFullView) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadReportsTheNetworkMarksTestAdsOrReportsTheFailure() {
        // Orient 1 still reports type 3, and an ordinary ad leaves qcIsThuhem false. The test id
        // with isShowIc sets qcIsThuhem and reports type 30, and an unknown id reports the failure
        // text.
        ads.loadNativeFull("full", "admob-full", 1, false);
        idle();
        assertFalse(AppOpenManager.Instance.qcIsThuhem);
        ads.loadNativeFull("qc", "admob-test", 0, true);
        ads.loadNativeFull("none", "unknown", 0, false);
        idle();
        assertTrue(AppOpenManager.Instance.qcIsThuhem);
        assertEquals(List.of("onLoaded(" + AD + ")", "onLoaded(30,qc,admob-test,AdMob@@@)", "onLoadFail(3,none,unknown,3-No fill.)"), calls);
    }

    @Test
    public void showReportsImpressionPaidValueAndClick() {
        // ntFullShowCount is static and lives beyond each test, so the check is relative to its
        // value before this show.
        int shows = AppOpenManager.ntFullShowCount;
        NativeFullView dialog = loadAndShow(false, false);
        assertTrue(dialog.isShowing());
        assertEquals(shows + 1, AppOpenManager.ntFullShowCount);
        dialog.btAction.performClick();
        assertEquals(List.of("onLoaded(" + AD + ")", "onShowed(" + AD + ")", "onImpresstion(" + AD + ")",
                "onPaidEvent(" + AD + ",1,USD,2500000)", "onClick(" + AD + ")"), calls);
        assertEquals(1, PreUtil.getInt(activity, "mem_co_imp_ntf", 0));
        assertEquals(1, PreUtil.getInt(activity, "mem_co_click_ntf", 0));

        ads.showNativeFull("never", false, 0, false, 0, 0, "");
        // A placement never loaded fails with both the ad id and the network empty.
        assertEquals("onShowFail(3,never,,,null ad)", calls.get(calls.size() - 1));
    }

    @Test
    public void oneClickThroughClosesTheAdOnReturnButTwoDoNot() {
        ads.ntFullAutoClose = true;
        NativeFullView dialog = loadAndShow(false, false);
        dialog.btAction.performClick();
        leaveAndResume();
        // One click-through with ntFullAutoClose: the dialog is still showing 500 ms after the
        // return, and gone by 600 ms with one onDismissed.
        idleFor(500);
        assertTrue(dialog.isShowing());
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, count("onDismissed(" + AD + ")"));

        dialog = loadAndShow(false, false);
        dialog.btAction.performClick();
        dialog.btAction.performClick();
        leaveAndResume();
        idleFor(1000);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closeButtonAppearsAfterThreeSecondsAndCloses() {
        NativeFullView dialog = loadAndShow(false, false);
        // TIME_SHOW_BT_CLOSE is 3, so the button is hidden at 2900 ms and visible at 3000.
        idleFor(2900);
        assertEquals(View.GONE, dialog.btClose.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, dialog.btClose.getVisibility());

        dialog.btClose.performClick();
        idle();
        assertEquals(1, count("onDismissed(" + AD + ")"));
        // Dismissal lets the placement load again, which gives a second onLoaded.
        ads.loadNativeFull("full", "admob-full", 0, false);
        idle();
        assertEquals(2, count("onLoaded(" + AD + ")"));
    }

    @Test
    public void closeButtonWaitsForTheFirstResumeWhenFullscreen() {
        NativeFullView dialog = loadAndShow(false, true);
        // A fullscreen dialog starts no countdown at show. The button stays hidden for 4 s and
        // shows within 3 s of the first resume.
        idleFor(4000);
        assertEquals(View.GONE, dialog.btClose.getVisibility());
        leaveAndResume();
        idleFor(3000);
        assertEquals(View.VISIBLE, dialog.btClose.getVisibility());
    }

    @Test
    public void afterAClickTheNextShowsHaveNoWholeAdArea() {
        // ntFullNonAfter 1: after the click, one show comes without the whole-area tap, and the
        // next has it again.
        ads.ntFullNonAfter = 1;
        NativeFullView dialog = loadAndShow(true, false);
        dialog.adArea.performClick();
        assertEquals(1, count("onClick(" + AD + ")"));
        for (boolean wholeArea : new boolean[]{false, true}) {
            dialog.dismiss();
            idle();
            dialog = loadAndShow(true, false);
            assertEquals(wholeArea, dialog.adArea.hasOnClickListeners());
        }
    }

    @Test
    public void testAdsAreFoundByHeadlineOrBody() {
        // A null ad, and one without headline or body, are not test ads. Each phrase counts both
        // in the headline after other words and in the body followed by a mark.
        assertFalse(AdmobMyNativeFull.isTestAd(null));
        assertFalse(AdmobMyNativeFull.isTestAd(ad(null, null)));
        assertFalse(AdmobMyNativeFull.isTestAd(ad("Farm Friends", "Grow crops")));
        for (String phrase : new String[]{"TEST AD", "Ad Test", "ads test", "Quảng cáo thử nghiệm"}) {
            assertTrue(phrase, AdmobMyNativeFull.isTestAd(ad("This is " + phrase, null)));
            assertTrue(phrase, AdmobMyNativeFull.isTestAd(ad("Farm Friends", phrase + "!")));
        }
    }

    /**
     * Builds a NativeAd from properties; a null argument leaves that key unset.
     */
    static NativeAd ad(String headline, String body) {
        Properties fill = new Properties();
        if (headline != null) {
            fill.setProperty("headline", headline);
        }
        if (body != null) {
            fill.setProperty("body", body);
        }
        return new NativeAd(fill, null);
    }

    @Test
    public void cutoutStripsCoverTheInsetsUntilDismissed() {
        // Only the bottom and right insets are set, so only those strips exist, 60 px tall and 30
        // px wide, while top and left stay null.
        AdmobMyNativeFull.sSafeTop = 0;
        AdmobMyNativeFull.sSafeBottom = 60;
        AdmobMyNativeFull.sSafeLeft = 0;
        AdmobMyNativeFull.sSafeRight = 30;
        NativeFullView dialog = loadAndShow(false, false);
        AdmobMyNativeFull full = ads.listNativeFull.get("full");
        assertEquals(60, full.blackSafeBottom.getLayoutParams().height);
        assertEquals(30, full.blackSafeRight.getLayoutParams().width);
        assertNull(full.blackSafeTop);
        assertNull(full.blackSafeLeft);
        assertEquals(View.VISIBLE, full.parentBlackSafeAreaView.getVisibility());

        dialog.dismiss();
        idle();
        assertEquals(View.INVISIBLE, full.parentBlackSafeAreaView.getVisibility());
    }

    @Test
    public void firstShowAppliesTheShortEdgesCutoutModeToTheWindow() {
        List<Integer> modes = cutoutModesTold();
        loadAndShow(false, false);
        // The window is told of one attribute change, and it carries the short-edges cutout mode.
        assertEquals(List.of(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES), modes);
    }
}
