/*
 * Runs each network case in turn on one Robolectric activity. Each case starts a local AdServer
 * with a JSON inventory, points a banner or interstitial view at it through configure, loads the
 * ad and drains the main looper with idle. It then prints what appeared and each listener
 * callback, taps whatever is shown, destroys the view, and reports the beacons through
 * NetworksPart2Example.sendBeacons before stopping the server. The activity field is shared by all
 * cases, so networks must set it before the first banner or interstitial call.
 */
package com.nordenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * AirPush, InLocoMedia, Adiquity, MobFox, RevMob, NativeX and Ogury through the SDK's own flow:
 * the ad server stand-in answers appNetwork responses naming each network (the first banner
 * answer of each has no fill, so the waterfall walks on), and the app shows what it gets; prints
 * the beacons the server got.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksPart3Example {
	/**
	 * Set once at the start of networks and reused by every case; it is null before that.
	 */
	private Activity activity;

	@Test
	public void networks() throws Exception {
		// setup drives the activity through create, start and resume, so the views below have a
		// live window to attach to.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each banner call passes two parameter fragments that are spliced into the JSON: the
		// first leaves a required value empty for bannerId 1, and the second fills it for bannerId
		// 2 of the same network.
		banner("ADIQUITY", "\"SITE_ID\":\"\"", "\"SITE_ID\":\"site-1\"");
		banner("AIR_PUSH", "\"APPLICATION_ID\":\"12\",\"API_KEY\":\"\"", "\"APPLICATION_ID\":\"12\",\"API_KEY\":\"key\"");
		banner("IN_LOCO_MEDIA", "\"APPLICATION_ID\":\"app\",\"AD_UNIT_ID\":\"\"", "\"APPLICATION_ID\":\"app\",\"AD_UNIT_ID\":\"unit\"");
		banner("MOB_FOX", "\"INVENTORY_HASH\":\"\"", "\"INVENTORY_HASH\":\"hash\"");
		banner("REV_MOB", "\"PLACEMENT_ID\":\"\",\"MEDIA_ID\":\"m\"", "\"PLACEMENT_ID\":\"p\",\"MEDIA_ID\":\"m\"");
		// Each interstitial inventory holds a single entry, so there is no second answer to fall
		// back to.
		interstitial("AIR_PUSH", "\"APPLICATION_ID\":\"12\",\"API_KEY\":\"key\",\"AIR_PUSH_INTERSTITIAL_TYPE\":\"SMART_WALL\"");
		interstitial("IN_LOCO_MEDIA", "\"APPLICATION_ID\":\"app\",\"AD_UNIT_ID\":\"unit\"");
		interstitial("MOB_FOX", "\"INVENTORY_HASH\":\"hash\"");
		interstitial("REV_MOB", "\"PLACEMENT_ID\":\"p\",\"MEDIA_ID\":\"m\"");
		// REV_MOB runs twice, once with the default interstitial kind and once with
		// REV_MOB_INTERSTITIAL_TYPE set to VIDEO.
		interstitial("REV_MOB", "\"PLACEMENT_ID\":\"p\",\"MEDIA_ID\":\"m\",\"REV_MOB_INTERSTITIAL_TYPE\":\"VIDEO\"");
		interstitial("NATIVEX", "\"APPLICATION_ID\":\"app\"");
		interstitial("OGURY", "\"API_KEY\":\"key\"");
	}

	/**
	 * Starts a server for this inventory, points the view at it through AD_SERVER_URL and attaches
	 * a listener tagged with network, all before any loadAd call. The caller owns the returned
	 * server and must stop it.
	 */
	private AdServer configure(AbstractAdClientView view, String inventory, String network) throws Exception {
		AdServer server = AdServer.start(inventory);
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "example-app-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		view.setConfiguration(params);
		view.addClientAdListener(new PrintingListener(network));
		return server;
	}

	private void banner(String network, String noFill, String fill) throws Exception {
		AdClientView banner = new AdClientView(activity);
		activity.setContentView(banner.getContainerView());
		// The inventory lists bannerId 1 with the noFill fragment before bannerId 2 with fill,
		// both naming the same network.
		AdServer server = configure(banner, "{\"banner\":["
				+ "{\"bannerId\":1,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + noFill + "},"
				+ "{\"bannerId\":2,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + fill + "}]}", network);
		banner.loadAd();
		idle();
		// Child 0 of the container is taken as the displayed ad; an empty container gives null,
		// which prints as nothing and skips the tap.
		View shown = banner.getContainerView().getChildAt(0);
		print(network + " banner shows", shown == null ? "nothing" : shown.getClass().getName());
		// The regex keeps only the &excluded=... part of the last request URL; with no such part
		// there is no match and the whole URL prints. At least one request must have arrived, or
		// get(-1) throws.
		print(network + " ad requests", server.getAdRequests().size() + ", the last with "
				+ server.getAdRequests().get(server.getAdRequests().size() - 1).replaceAll(".*(&excluded=[^&]*).*", "$1"));
		if (shown != null) {
			print(network + " banner tapped", "");
			shown.performClick();
		}
		// The view is destroyed before the beacons are sent, and the server stops only after its
		// beacon hits are printed.
		banner.destroy();
		NetworksPart2Example.sendBeacons(activity, server);
		print(network + " server got beacons", server.getBeaconHits());
		server.stop();
	}

	private void interstitial(String network, String params) throws Exception {
		AdClientInterstitial interstitial = new AdClientInterstitial(activity);
		AdServer server = configure(interstitial,
				"{\"interstitial\":[{\"bannerId\":3,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + params + "}]}", network);
		interstitial.loadAd();
		idle();
		// show() is called only when isAdReady is true, and its return value is printed.
		print(network + " interstitial ready", interstitial.isAdReady());
		if (interstitial.isAdReady()) print(network + " interstitial.show()", interstitial.show());
		idle();
		// The latest dialog Robolectric recorded may be one already dismissed in an earlier case,
		// which is why isShowing is checked.
		Dialog ad = ShadowDialog.getLatestDialog();
		if (ad != null && ad.isShowing()) {
			print(network + " full-screen ad on screen, tapped and closed", "");
			((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
			// Dismissing and then idling lets any close callback posted to the main looper run
			// before destroy.
			ad.dismiss();
			idle();
		}
		interstitial.destroy();
		NetworksPart2Example.sendBeacons(activity, server);
		print(network + " server got beacons", server.getBeaconHits());
		server.stop();
	}

	/**
	 * Runs the main looper 50 times with a 20 ms sleep after each pass, about one second in all,
	 * so work posted back from other threads gets processed.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/**
	 * Prints each ClientAdListener callback under the network name it was built with.
	 */
	private static class PrintingListener implements ClientAdListener {
		private final String network;

		PrintingListener(String network) {
			this.network = network;
		}

		public void onReceivedAd(AbstractAdClientView view) {
			print(network + " listener", "onReceivedAd");
		}

		public void onFailedToReceiveAd(AbstractAdClientView view) {
			print(network + " listener", "onFailedToReceiveAd");
		}

		public void onShowAdScreen(AbstractAdClientView view) {
			print(network + " listener", "onShowAdScreen (click)");
		}

		public void onLoadingAd(AbstractAdClientView view, String message) {
			print(network + " listener", "onLoadingAd " + message);
		}

		public void onClosedAd(AbstractAdClientView view) {
			print(network + " listener", "onClosedAd");
		}
	}

	/**
	 * Output takes the form "[networks-3] call -> result", and string concatenation prints a null
	 * result as null.
	 */
	static void print(String call, Object result) {
		System.out.println("[networks-3] " + call + " -> " + result);
	}
}
