/*
 * Robolectric tests that drive AdsFbMy as a game does. Each test loads a placement, idles the main
 * looper so queued callbacks run, then shows the ad. It then checks the callback calls recorded by
 * GameTest, stored preference counts, the dialog's views and the cutout strips. Time rules are
 * checked by advancing the main looper clock with idleFor.
 */
package mygame.plugin.myads.adsfb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mygame.plugin.GameTest;
import mygame.plugin.util.PreUtil;

@RunWith(RobolectricTestRunner.class)
public class FbMyNativeFullTest extends GameTest {
    AdsFbMy ads;

    @Before
    public void setUp() {
        // The strips and their container are static, so each test starts them anew.
        FbMyNativeFull.parentBlackSafeAreaView = null;
        FbMyNativeFull.blackSafeTop = FbMyNativeFull.blackSafeBottom = FbMyNativeFull.blackSafeLeft = FbMyNativeFull.blackSafeRight = null;
        // Every test starts with the insets at -1, and the cutout test sets its own values before
        // showing.
        FbMyNativeFull.sSafeTop = FbMyNativeFull.sSafeBottom = FbMyNativeFull.sSafeLeft = FbMyNativeFull.sSafeRight = -1;
        ads = new AdsFbMy(activity, callback(IFAdsFbMy.class));
    }

    /**
     * Loads the "full" placement without an icon and shows it. Each step is followed by idle, so
     * the load and show callbacks have run before the latest dialog is taken.
     */
    FbNativeFullView loadAndShow(boolean isNham, int timeShowBtClose, boolean isFirstSc) {
        ads.loadNativeFull("full", "fb-full", 0, false);
        idle();
        ads.showNativeFull("full", isNham, timeShowBtClose, isFirstSc, 0, 0, "");
        idle();
        return (FbNativeFullView) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loadReportsLoadedOnceOrTheFailure() {
        ads.loadNativeFull("full", "fb-full", 0, false);
        ads.loadNativeFull("full", "fb-full", 0, false);
        ads.loadNativeFull("icon", "fb-full", 1, true);
        ads.loadNativeFull("none", "unknown", 0, false);
        idle();
        ads.loadNativeFull("full", "fb-full", 0, false);
        idle();
        assertEquals(List.of("onLoaded(3,full,fb-full)", "onLoaded(30,icon,fb-full)", "onLoadFail(3,none,unknown,1001-No fill)"), calls);
    }

    @Test
    public void showShowsTheAdOrFailsWithoutOne() {
        // Covers both failure paths, a placement never loaded and one whose load failed; both
        // report "null ad".
        ads.showNativeFull("never", false, 3, false, 0, 0, "");
        ads.loadNativeFull("none", "unknown", 0, false);
        idle();
        ads.showNativeFull("none", false, 3, false, 0, 0, "");
        FbNativeFullView dialog = loadAndShow(false, 3, false);

        assertTrue(dialog.isShowing());
        // With isShowIc off the ad area has no icon, so its first child is the headline.
        assertEquals("Castle Quest", ((TextView) dialog.adArea.getChildAt(0)).getText().toString());
        assertEquals(List.of("onShowFail(3,never,,null ad)", "onLoadFail(3,none,unknown,1001-No fill)", "onShowFail(3,none,,null ad)",
                "onLoaded(3,full,fb-full)", "onShowed(3,full,fb-full)", "onImpresstion(3,full,fb-full)"), calls);
    }

    @Test
    public void impressionAndClicksAreReportedAndCounted() {
        FbNativeFullView dialog = loadAndShow(false, 3, false);
        assertEquals(1, count("onImpresstion(3,full,fb-full)"));
        assertEquals(1, PreUtil.getInt(activity, "mem_fb_co_imp_ntf", 0));

        dialog.btAction.performClick();
        dialog.btAction.performClick();
        assertEquals(2, count("onClick(3,full,fb-full)"));
        // Each click reaches the callback, but the stored click count rises only once for the two
        // clicks.
        assertEquals(1, PreUtil.getInt(activity, "mem_fb_co_click_ntf", 0));
    }

    @Test
    public void oneClickThroughClosesTheAdOnReturnButTwoDoNot() {
        ads.ntFullAutoClose = true;
        FbNativeFullView dialog = loadAndShow(false, 3, false);
        dialog.btAction.performClick();
        leaveAndResume();
        // With one click and ntFullAutoClose, the dialog is still up 500 ms after the return and
        // closed by 600 ms.
        idleFor(500);
        assertTrue(dialog.isShowing());
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertEquals(1, count("onDismissed(3,full,fb-full)"));

        dialog = loadAndShow(false, 3, false);
        dialog.btAction.performClick();
        // Two clicks before returning keep the dialog open a full second later.
        dialog.btAction.performClick();
        leaveAndResume();
        idleFor(1000);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closeButtonAppearsAfterItsTimeAndCloses() {
        FbNativeFullView dialog = loadAndShow(false, 5, false);
        // timeShowBtClose 5 means 5000 ms: the button is hidden at 4900 and visible after 100 ms
        // more.
        idleFor(4900);
        assertEquals(View.GONE, dialog.btClose.getVisibility());
        idleFor(100);
        assertEquals(View.VISIBLE, dialog.btClose.getVisibility());

        dialog.btClose.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, count("onDismissed(3,full,fb-full)"));
        // Once dismissed, the placement can load again, so a second onLoaded follows, unlike the
        // repeat load in the first test.
        ads.loadNativeFull("full", "fb-full", 0, false);
        idle();
        assertEquals(2, count("onLoaded(3,full,fb-full)"));
    }

    @Test
    public void closeButtonWaitsForTheFirstResumeWithIsFirstSc() {
        FbNativeFullView dialog = loadAndShow(false, 1, true);
        // With isFirstSc no countdown starts at show, so the button stays hidden well past its 1
        // s; the first resume starts the countdown.
        idleFor(2000);
        assertEquals(View.GONE, dialog.btClose.getVisibility());
        leaveAndResume();
        idleFor(1000);
        assertEquals(View.VISIBLE, dialog.btClose.getVisibility());
    }

    @Test
    public void afterAClickTheNextShowsHaveNoWholeAdArea() {
        // ntFullNonAfter 2: after the click on the whole area, the next two shows lack its
        // listener and the third has it again.
        ads.ntFullNonAfter = 2;
        FbNativeFullView dialog = loadAndShow(true, 3, false);
        assertTrue(dialog.adArea.hasOnClickListeners());
        dialog.adArea.performClick();
        assertEquals(1, count("onClick(3,full,fb-full)"));
        for (boolean wholeArea : new boolean[]{false, false, true}) {
            dialog.dismiss();
            idle();
            dialog = loadAndShow(true, 3, false);
            assertEquals(wholeArea, dialog.adArea.hasOnClickListeners());
        }
    }

    @Test
    public void cutoutStripsCoverTheInsetsUntilDismissed() {
        // Only the top and left insets are nonzero, so just those two strips are expected, each
        // sized to its inset in px.
        FbMyNativeFull.sSafeTop = 80;
        FbMyNativeFull.sSafeBottom = 0;
        FbMyNativeFull.sSafeLeft = 40;
        FbMyNativeFull.sSafeRight = 0;
        FbNativeFullView dialog = loadAndShow(false, 3, false);
        assertEquals(80, FbMyNativeFull.blackSafeTop.getLayoutParams().height);
        assertEquals(40, FbMyNativeFull.blackSafeLeft.getLayoutParams().width);
        assertNull(FbMyNativeFull.blackSafeBottom);
        assertNull(FbMyNativeFull.blackSafeRight);
        assertEquals(View.VISIBLE, FbMyNativeFull.parentBlackSafeAreaView.getVisibility());

        dialog.dismiss();
        idle();
        assertEquals(View.INVISIBLE, FbMyNativeFull.parentBlackSafeAreaView.getVisibility());
    }

    @Test
    public void firstShowAppliesTheShortEdgesCutoutModeToTheWindow() {
        List<Integer> modes = cutoutModesTold();
        loadAndShow(false, 3, false);
        // Exactly one attribute change is expected, so the mode is set once during the show.
        assertEquals(List.of(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES), modes);
    }
}
