/*
 * Robolectric tests check that RTXAdsView_Right loads its ad page with JavaScript on from every
 * constructor. They also check that a finished page scrolls down in one slow loop, that a short
 * page stays still, and that scrolling can be stopped and restarted. view() fixes content height
 * and scale so the scroll range is known, finishPage() fires the client callback, and wait()
 * advances the main looper so delayed scroll steps run.
 */
package com.renvavo.smar4.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTXAdsView_RightTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A view in an Activity whose renderer reports a page of the given CSS height at scale 2.
     * Robolectric's WebView has no renderer to lay it out, so its height stays 0.
     */
    private RTXAdsView_Right view(int contentHeight) {
        RTXAdsView_Right view = new RTXAdsView_Right(context) {
            @Override public int getContentHeight() { return contentHeight; }
            @Override public float getScale() { return 2f; }
        };
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        return view;
    }

    private void finishPage(RTXAdsView_Right view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://adserver.example/adview_2.php");
    }

    private static void wait(int millis) {
        // idleFor runs every main-looper task due within the given time, so delayed scroll steps
        // execute without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One loop moves 1 px per 100 ms; Robolectric's frames make each step a little late. */
    private static void assertAboutTenPixels(RTXAdsView_Right view) {
        // The delta of 2 tolerates late steps: after 1000 ms about ten 1 px steps have run.
        assertEquals(10, view.getScrollY(), 2);
    }

    @Test
    public void loadsAdPageWithJavaScriptFromCodeAndLayout() {
        RTXAdsView_Right[] views = {new RTXAdsView_Right(context),
                new RTXAdsView_Right(context, Robolectric.buildAttributeSet().build()),
                new RTXAdsView_Right(context, Robolectric.buildAttributeSet().build(), 0)};
        for (RTXAdsView_Right view : views) {
            assertEquals("https://adserver.example/adview_2.php", shadowOf(view).getLastLoadedUrl());
            assertTrue(view.getSettings().getJavaScriptEnabled());
        }
    }

    @Test
    public void finishedPageScrollsSlowlyToBottomInOneLoop() {
        RTXAdsView_Right view = view(300);
        finishPage(view);
        // A second finish must not start another loop, which would give about 20 px after 1000 ms.
        finishPage(view);
        wait(1000);
        assertAboutTenPixels(view);
        wait(90000);
        // 300 CSS px at scale 2 is 600, and a 0 px view height leaves all 600 to scroll; 90 s
        // covers the 60 s needed at 1 px per 100 ms.
        assertEquals(600, view.getScrollY());
    }

    @Test
    public void pageNoTallerThanViewDoesNotScroll() {
        // A content height of 0 gives a range of 0 × 2 − 0 = 0.
        RTXAdsView_Right view = view(0);
        finishPage(view);
        wait(1000);
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void stopScrollingRightAfterPageFinishedStopsAndScrollingCanRestart() {
        RTXAdsView_Right view = view(300);
        finishPage(view);
        // Stopping before any step runs keeps scrollY at 0, and scrollToBottom then starts a fresh
        // loop from 0.
        view.stopScrolling();
        wait(2000);
        assertEquals(0, view.getScrollY());
        view.scrollToBottom();
        wait(1000);
        assertAboutTenPixels(view);
    }
}
