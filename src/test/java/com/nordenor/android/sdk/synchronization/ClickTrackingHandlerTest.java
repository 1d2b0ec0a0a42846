/*
 * Tests how touches on a shown banner become clicks. show serves a one-entry inventory and waits
 * for onReceivedAd, touch dispatches a down and up pair at y = 10, and waitMs advances the main
 * looper's clock. On the ad server's own creative, a tap is heard as a click 500 ms later unless
 * the creative closes or reports its own click first. Two opens from the creative give one click,
 * and a swipe on a swipeable creative is no tap. On a network's view, each touch-up is a click at
 * once.
 */
package com.nordenor.android.sdk.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordenor.android.sdk.SdkTestSupport;
import com.nordenor.android.sdk.view.AdClientView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Clicks inferred from touches on the shown ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickTrackingHandlerTest extends SdkTestSupport {
	private AdClientView banner;

	private void show(String ad) throws Exception {
		banner = configure(new AdClientView(activity), "{\"banner\":[{\"bannerId\":7," + ad + "}]}");
		banner.loadAd();
		awaitHeard("received");
	}

	private void showOwnAd(boolean swipeable) throws Exception {
		show("\"type\":\"html\",\"html\":\"ad\",\"swipeable\":" + swipeable);
	}

	/** A finger down and up on the shown ad, as the app's window hands them on. */
	private void touch(float downX, float upX) {
		View shown = banner.getContainerView().getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Both events share one timestamp, so only the x distance can tell a tap from a swipe.
		shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 10, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	private void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void tapOnOwnAdIsAClickAfter500msUnlessTheCreativeActed() throws Exception {
		showOwnAd(false);
		touch(50, 60);
		// At 499 ms nothing is heard yet; one more millisecond delivers the click.
		waitMs(499);
		assertEquals("received ", heard.toString());
		waitMs(1);
		assertEquals("received click ", heard.toString());

		touch(50, 50);
		// A close during the wait adds no onShowAdScreen; neither does the creative's own click()
		// below.
		banner.getMraidBridge().close();
		waitMs(500);
		touch(50, 50);
		banner.getMraidBridge().click();
		waitMs(500);
		assertEquals("received click ", heard.toString());

		touch(50, 50);
		banner.getMraidBridge().open("https://example.com/offer");
		banner.getMraidBridge().open("https://example.com/offer");
		waitMs(500);
		// Two opens after one tap add a single click.
		assertEquals("received click click ", heard.toString());
	}

	@Test
	public void swipeIsNoTapOnlyOnASwipeableCreative() throws Exception {
		showOwnAd(true);
		// With swipeable true, a 150 px horizontal move is no tap.
		touch(50, 200);
		waitMs(500);
		assertEquals("received ", heard.toString());

		// The flag is read at each touch, so the same swipe now counts as a tap.
		banner.getMraidBridge().getAdServerExpansionMetrics().swipeable = false;
		touch(50, 200);
		waitMs(500);
		assertEquals("received click ", heard.toString());
	}

	@Test
	public void everyTouchUpOnANetworkAdIsAClick() throws Exception {
		show("\"type\":\"appNetwork\",\"AD_NETWORK\":\"ADIQUITY\",\"SITE_ID\":\"site-1\"");
		assertTrue(banner.getContainerView().getChildAt(0) instanceof com.adiquity.android.AdiquityInAppAdView);
		touch(50, 200);
		touch(50, 50);
		// Both touches, a swipe and a tap, are clicks without any wait.
		assertEquals("received click click ", heard.toString());
	}
}
