package com.nordenor.android.sdk.synchronization;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordenor.android.sdk.SdkTestSupport;
import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AdClientView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: clicks inferred from touches on the shown ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickTrackingHandlerTest extends SdkTestSupport {
	private AdClientView banner;
	private ClickTrackingHandler handler;

	private void showOwnAd(boolean swipeable) throws Exception {
		banner = configure(new AdClientView(activity), "{\"banner\":[{\"bannerId\":7,\"type\":\"html\",\"html\":\"ad\","
				+ "\"swipeable\":" + swipeable + "}]}");
		banner.loadAd();
		awaitHeard("received");
		handler = banner.getClickTrackingHandler();
	}

	private void touch(float downX, float upX) {
		long now = SystemClock.uptimeMillis();
		handler.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, downX, 10, 0));
		handler.onTouch(null, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	private void waitMs(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void tapOnOwnAdIsAClickAfter500msUnlessTheCreativeActed() throws Exception {
		showOwnAd(false);
		touch(50, 60);
		waitMs(499);
		assertEquals("received ", heard.toString());
		waitMs(1);
		assertEquals("received click ", heard.toString());

		touch(50, 50);
		handler.recordClose();
		waitMs(500);
		touch(50, 50);
		handler.recordClick();
		waitMs(500);
		assertEquals("received click ", heard.toString());

		touch(50, 50);
		banner.getMraidBridge().open("https://example.com/offer");
		banner.getMraidBridge().open("https://example.com/offer");
		waitMs(500);
		assertEquals("received click click ", heard.toString());
	}

	@Test
	public void swipeIsNoTapOnlyOnASwipeableCreative() throws Exception {
		showOwnAd(true);
		touch(50, 200);
		waitMs(500);
		assertEquals("received ", heard.toString());

		banner.getMraidBridge().getAdServerExpansionMetrics().swipeable = false;
		touch(50, 200);
		waitMs(500);
		assertEquals("received click ", heard.toString());
	}

	@Test
	public void everyTouchUpOnANetworkAdIsAClick() throws Exception {
		showOwnAd(false);
		new AbstractAdListener(AdNetwork.CHARTBOOST) {
		}.onReceivedAd(banner);
		touch(50, 200);
		touch(50, 50);
		assertEquals("received received click click ", heard.toString());
	}
}
