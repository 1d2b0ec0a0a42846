/*
 * Drives the ad SDK's public views against AdServer from an activity under Robolectric. A banner
 * is loaded and tapped, an interstitial is loaded, shown and closed through its MRAID bridge, and
 * started services are run so beacons and statistics reach the server. An intent to
 * AdClientSynchronizer with install-action extras is then started and run, and the activity it
 * starts is printed. Listener events flow through PrintingListener into heard, which await polls.
 * The ad requests, beacon hits and statistic events the server recorded are printed from AdServer.
 */
package com.nordenor;

import static com.nordenor.android.sdk.SdkTestSupport.await;
import static com.nordenor.android.sdk.SdkTestSupport.runStartedServices;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordenor.android.sdk.install.InstallAction;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.synchronization.AdClientSynchronizer;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad SDK as an app uses it, against the ad server stand-in and its inventory file
 * (stubs/adserver/inventory.json): a banner view in an activity (its first ad is an Ogury answer
 * without its API_KEY, so the waterfall walks on to the server's own HTML ad), a tap on it, an
 * interstitial that loads, shows and closes, and a beacon service intent that carries an install
 * action. It prints what the app hears and what the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
	/**
	 * Both listeners append to this buffer, and the banner await searches it for 'banner
	 * onReceivedAd'.
	 */
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void bannerAndInterstitial() throws Exception {
		AdServer server = AdServer.start();
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "example-app-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		print("AD_SERVER_URL", server.getUrl());

		final AdClientView banner = new AdClientView(activity);
		// The container becomes the activity's content before loading, so it is in the view tree
		// when the ad arrives.
		activity.setContentView(banner.getContainerView());
		banner.setConfiguration(params);
		banner.addClientAdListener(new PrintingListener("banner", heard));
		banner.loadAd();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return heard.indexOf("banner onReceivedAd") >= 0;
			}
		});
		// The container's first child is the creative, and its class name shows which kind of view
		// carries the ad.
		print("banner shows", banner.getContainerView().getChildAt(0).getClass().getSimpleName()
				+ (banner.isVisible() ? " (visible)" : " (hidden)"));

		View creative = banner.getContainerView().getChildAt(0);
		// A down at (40, 20) and an up at (42, 21) 80 ms later make one tap, dispatched straight
		// to the creative view rather than through the window.
		long now = SystemClock.uptimeMillis();
		creative.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 20, 0));
		creative.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 42, 21, 0));
		print("tap on the banner's creative", "down and up");
		// 500 ms of main-looper time lets the tap's posted work run before the interstitial
		// starts.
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
		// This calls close on the bridge as the creative's script would, closing the interstitial
		// without a touch.
		interstitial.getMraidBridge().close();

		// runStartedServices runs the services started so far, and the await next waits for at
		// least 7 statistic events so the printout is complete.
		runStartedServices(activity, server, 3);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getStatisticEvents().size() >= 7;
			}
		});
		for (String request : server.getAdRequests()) {
			// The regex strips the connection, package, os, osVersion and locale parameters with
			// their values; e.g. '&os=android' vanishes, so only the rest of the request prints.
			print("server got ad request", request.replaceAll("&(connection|package|os|osVersion|locale)=[^&]*", ""));
		}
		for (String hit : server.getBeaconHits()) {
			print("server got beacon", hit);
		}
		for (String event : server.getStatisticEvents()) {
			print("server got statistic", event);
		}

		// A beacon service intent with an install action for a downloaded, not installed app
		File apk = File.createTempFile("game", ".apk");
		// The intent names a temp file as the downloaded package, plus a timestamp, a package name
		// and version 3. runStartedServices with 0 then runs it.
		Intent install = new Intent(activity, AdClientSynchronizer.class);
		install.putExtra(InstallAction.EXTRA_FILE, apk.getPath());
		install.putExtra(InstallAction.EXTRA_TIMESTAMP, System.currentTimeMillis());
		install.putExtra(InstallAction.EXTRA_PACKAGE_NAME, "com.example.game");
		install.putExtra(InstallAction.EXTRA_PACKAGE_VERSION, 3);
		activity.startService(install);
		runStartedServices(activity, server, 0);
		// Peeking leaves the started activity in place, and getNextStartedActivity below then
		// takes it off the application's queue.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The started intent's data and type show how the install was requested, and null prints
		// if nothing was started.
		print("install action: started activity", started == null ? null : started.getData() + " " + started.getType());
		// Teardown comes after all reads: the temp file is deleted, then both views and the server
		// are stopped.
		apk.delete();
		banner.destroy();
		interstitial.destroy();
		server.stop();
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
			// Each event ends with a newline, so heard holds one '<name> <event>' line per event.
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
