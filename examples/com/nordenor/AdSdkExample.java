package com.nordenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.synchronization.AdClientSynchronizer;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The ad SDK as an app uses it, against the ad server stand-in and its inventory file
 * (stubs/adserver/inventory.json): a banner view in an activity (its first ad is a network the
 * build cannot serve, so the waterfall walks on to the server's own HTML ad), a tap on it, and an
 * interstitial that loads, shows and closes. It prints what the app hears and what the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void bannerAndInterstitial() throws Exception {
		AdServer server = AdServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "example-app-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		print("AD_SERVER_URL", server.getUrl());

		final AdClientView banner = new AdClientView(activity);
		activity.setContentView(banner.getContainerView());
		banner.setConfiguration(params);
		banner.addClientAdListener(new PrintingListener("banner", heard));
		banner.loadAd();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return heard.indexOf("banner onReceivedAd") >= 0;
			}
		});
		print("banner shows", banner.getContainerView().getChildAt(0).getClass().getSimpleName()
				+ (banner.isVisible() ? " (visible)" : " (hidden)"));

		View creative = banner.getContainerView().getChildAt(0);
		long now = SystemClock.uptimeMillis();
		creative.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 20, 0));
		creative.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 42, 21, 0));
		print("tap on the banner's creative", "click reported after 500 ms unless the creative opens, clicks or closes");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		final AdClientInterstitial interstitial = new AdClientInterstitial(activity);
		interstitial.setConfiguration(params);
		interstitial.addClientAdListener(new PrintingListener("interstitial", heard));
		interstitial.loadAd();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return interstitial.isAdReady();
			}
		});
		print("interstitial.show()", interstitial.show());
		print("the creative's Close button calls", "mraid.close()");
		interstitial.getMraidBridge().close();

		runStartedServices(activity);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getBeaconHits().size() >= 3 && server.getStatisticEvents().size() >= 8;
			}
		});
		for (String request : server.getAdRequests()) {
			print("server got ad request", request.replaceAll("&(connection|package|os|osVersion|locale)=[^&]*", ""));
		}
		for (String hit : server.getBeaconHits()) {
			print("server got beacon", hit);
		}
		for (String event : server.getStatisticEvents()) {
			print("server got statistic", event);
		}
		banner.destroy();
		interstitial.destroy();
		server.stop();
	}

	/**
	 * Robolectric records started services without running them: hand the intents to one beacon
	 * service, as the system would.
	 */
	private static void runStartedServices(Activity activity) {
		ServiceController<AdClientSynchronizer> service = Robolectric.buildService(AdClientSynchronizer.class).create();
		Intent intent;
		for (int id = 1; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; id++) {
			service.withIntent(intent).startCommand(0, id);
		}
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Prints each event and writes it down in heard as "<name> <event>". */
	public static class PrintingListener implements ClientAdListener {
		private final String name;
		private final StringBuilder heard;

		public PrintingListener(String name, StringBuilder heard) {
			this.name = name;
			this.heard = heard;
		}

		private void heard(String event) {
			heard.append(name).append(' ').append(event).append('\n');
			print(name + " listener", event);
		}

		public void onReceivedAd(AbstractAdClientView view) {
			heard("onReceivedAd");
		}

		public void onFailedToReceiveAd(AbstractAdClientView view) {
			heard("onFailedToReceiveAd");
		}

		public void onShowAdScreen(AbstractAdClientView view) {
			heard("onShowAdScreen (click)");
		}

		public void onLoadingAd(AbstractAdClientView view, String message) {
			heard("onLoadingAd: " + message);
		}

		public void onClosedAd(AbstractAdClientView view) {
			heard("onClosedAd");
		}
	}

	static void print(String call, Object result) {
		System.out.println("[adsdk] " + call + " -> " + result);
	}
}
