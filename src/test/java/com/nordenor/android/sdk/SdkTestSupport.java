package com.nordenor.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.synchronization.AdClientSynchronizer;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import adserver.AdServer;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * An activity, the ad server stand-in and a listener that writes down what an ad view tells it.
 */
public abstract class SdkTestSupport {
	protected Activity activity;
	protected AdServer server;
	protected final StringBuilder heard = new StringBuilder();
	protected final ClientAdListener listener = new ClientAdListener() {
		public void onReceivedAd(AbstractAdClientView view) {
			heard.append("received ");
		}

		public void onFailedToReceiveAd(AbstractAdClientView view) {
			heard.append("failed ");
		}

		public void onShowAdScreen(AbstractAdClientView view) {
			heard.append("click ");
		}

		public void onLoadingAd(AbstractAdClientView view, String message) {
			heard.append("loaded ");
		}

		public void onClosedAd(AbstractAdClientView view) {
			heard.append("closed ");
		}
	};

	@Before
	public void startActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the server and sets the view up against it. */
	protected <T extends AbstractAdClientView> T configure(T view, String inventory) throws Exception {
		server = AdServer.start(inventory);
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "test-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		view.setConfiguration(params);
		view.addClientAdListener(listener);
		return view;
	}

	protected void awaitHeard(final String event) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return heard.indexOf(event) >= 0;
			}
		});
	}

	/** Idles the main looper until the condition holds, for 5 s at most. Examples use it too. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected void runStartedServices(int expectedHits) throws Exception {
		runStartedServices(activity, server, expectedHits);
	}

	/**
	 * Hands the started beacon intents to one AdClientSynchronizer, as Android would (Robolectric
	 * only records them), and waits for the server's hits. Examples use it too.
	 */
	public static void runStartedServices(Activity activity, final AdServer server, final int expectedHits) throws Exception {
		ServiceController<AdClientSynchronizer> service = Robolectric.buildService(AdClientSynchronizer.class).create();
		Intent intent;
		for (int id = 1; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; id++) {
			service.withIntent(intent).startCommand(0, id);
		}
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getBeaconHits().size() >= expectedHits;
			}
		});
		Thread.sleep(100);
	}
}
