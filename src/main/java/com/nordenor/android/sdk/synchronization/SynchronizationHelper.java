/*
 * Turns ad events (impression, no-impression, click and ad opportunity) for a banner view or a
 * native ad into intents for AdClientSynchronizer. Each public method returns with a warning when
 * the source is null, and then dispatchBeacons reads the tracking bean and ad server URL from the
 * source and starts the service. For a view whose EpomApp network is set up, a second intent
 * carries that network's own bean and URL, except for ad opportunities. Click reporting also
 * notifies listeners and sends a click statistic event. Every method is static synchronized, so
 * calls from all threads share one class lock.
 */
package com.nordenor.android.sdk.synchronization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.networks.EpomAppNetwork;
import com.nordenor.android.sdk.statistics.StatisticEvent;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.type.SynchronizationType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class SynchronizationHelper {

	/**
	 * A view with no tracking bean sends nothing to its own server, but it can still send EpomApp
	 * beacons through dispatchBeacons.
	 */
	public static synchronized void sendImpression(
			final AbstractAdClientView adClientView) {
		if (adClientView == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		dispatchBeacons(adClientView,
				SynchronizationType.IMPRESSION_BEACONS_SYNCHRONIZATION);
	}

	public static synchronized void sendImpression(
			final AdClientNativeAd nativeAd) {
		if (nativeAd == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		dispatchBeacons(nativeAd,
				SynchronizationType.IMPRESSION_BEACONS_SYNCHRONIZATION);
	}

	/**
	 * The click statistic is sent after the try block, so it still goes out if listener posting
	 * throws, but only when the view has a tracking bean.
	 */
	public static synchronized void reportClick(
			final AbstractAdClientView adClientView) {
		if (adClientView == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		AdClientLog.d("AdClientSDK", "Synchronization started...", null);
		ImpressionsTrackingBean impressionsTrackingBean = adClientView
				.getImpressionsTrackingBean();

		if (impressionsTrackingBean != null) {
			try {
				AdClientLog.d("AdClientSDK", "Synchronization data : "
						+ impressionsTrackingBean, null);
				// dispatchBeacons catches and logs its own errors, so a failed dispatch does not
				// skip the listener notification below.
				dispatchBeacons(adClientView,
						SynchronizationType.CLICK_BEACONS_SYNCHRONIZATION);
				// Listeners are posted to the UI thread only when the context is an Activity; with
				// any other context, onShowAdScreen is never called for this click.
				if (adClientView.getContext() != null && adClientView.getContext() instanceof Activity) {
					((Activity) adClientView.getContext())
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									for (ClientAdListener listener : adClientView
											.getClientAdListeners()) {
										if (listener != null) {
											listener.onShowAdScreen(adClientView);
										}
									}
								}
							});
				}
			} catch (Exception e) {
				AdClientLog
						.e("AdClientSDK",
								"Error while requesting click synchronization.",
								e);
			}

			AdClientLog.d("AdClientSDK", "Informing server for click...",
					null);
			adClientView
					.getStatisticWorker()
					.sendEvent(adClientView.getContext(),
							StatisticEvent.STATISTIC_EVENT_AD_CLICK, null);
		}
	}

	/**
	 * Unlike the view variant, the native ad listener is called directly on the calling thread.
	 */
	public static synchronized void reportClick(
			final AdClientNativeAd nativeAd) {
		if (nativeAd == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		AdClientLog.d("AdClientSDK", "Synchronization started...", null);
		ImpressionsTrackingBean impressionsTrackingBean = nativeAd
				.getImpressionsTrackingBean();

		if (impressionsTrackingBean != null) {
			try {
				AdClientLog.d("AdClientSDK", "Synchronization data : "
						+ impressionsTrackingBean, null);
				dispatchBeacons(nativeAd,
						SynchronizationType.CLICK_BEACONS_SYNCHRONIZATION);
				if (nativeAd.getClientNativeAdListener() != null) {
					nativeAd.getClientNativeAdListener().onClickedAd(nativeAd);
				}
			} catch (Exception e) {
				AdClientLog
						.e("AdClientSDK",
								"Error while requesting click synchronization.",
								e);
			}

			AdClientLog.d("AdClientSDK", "Informing server for click...",
					null);
			nativeAd.getStatisticWorker()
					.sendEvent(nativeAd.getContext(),
							StatisticEvent.STATISTIC_EVENT_AD_CLICK, null);
		}
	}

	public static synchronized void sendNoImpression(
			final AbstractAdClientView adClientView) {
		if (adClientView == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		dispatchBeacons(adClientView,
				SynchronizationType.NO_IMPRESSION_BEACONS_SYNCHRONIZATION);
	}

	public static synchronized void sendNoImpression(
			final AdClientNativeAd nativeAd) {
		if (nativeAd == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		dispatchBeacons(nativeAd,
				SynchronizationType.NO_IMPRESSION_BEACONS_SYNCHRONIZATION);
	}

	public static synchronized void sendAdOpportunity(
			final AbstractAdClientView adClientView) {
		if (adClientView == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		dispatchBeacons(adClientView,
				SynchronizationType.AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION);
	}

	public static synchronized void sendAdOpportunity(
			final AdClientNativeAd nativeAd) {
		if (nativeAd == null) {
			AdClientLog
					.w("AdClientSDK",
							"No source view found. Aborting impression synchronization",
							null);
			return;
		}
		dispatchBeacons(nativeAd,
				SynchronizationType.AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION);
	}

	public static synchronized void dispatchBeacons(
			AbstractAdClientView adClientView,
			SynchronizationType synchronizationType) {
		try {
			if (adClientView.getImpressionsTrackingBean() != null) {
				// String.valueOf turns a missing parameter into the text "null" rather than a null
				// reference.
				String adServerUrl = String.valueOf(adClientView
						.getParamParser().getParams().get(ParamsType.AD_SERVER_URL));
				startSyncService(adClientView.getContext(), adServerUrl,
						adClientView.getImpressionsTrackingBean(),
						synchronizationType);
			}
			// The EpomApp check does not depend on the view's own bean, so EpomApp beacons can be
			// sent when the view has none.
			if (adClientView.isEpomAppNetworkSettuped() && synchronizationType!=SynchronizationType.AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION) {
				dispatchEpomBeacons(adClientView, synchronizationType);
			}
		} catch (Exception e) {
			AdClientLog
					.e("AdClientSDK",
							"Error while requesting impression beacons synchronization.",
							e);
		}
	}

	/**
	 * Native ads have no EpomApp path; only the ad's own bean and server URL are used.
	 */
	public static synchronized void dispatchBeacons(AdClientNativeAd nativeAd,
			SynchronizationType synchronizationType) {
		try {
			if (nativeAd.getImpressionsTrackingBean() != null) {
				String adServerUrl = String.valueOf(nativeAd.getParamParser()
						.getParams().get(ParamsType.AD_SERVER_URL));
				startSyncService(nativeAd.getContext(), adServerUrl,
						nativeAd.getImpressionsTrackingBean(),
						synchronizationType);
			}
		} catch (Exception e) {
			AdClientLog
					.e("AdClientSDK",
							"Error while requesting impression beacons synchronization.",
							e);
		}
	}

	/**
	 * Does nothing when the view has no EpomApp network. If that network's bean is null, the
	 * service logs missing parameters and sends nothing.
	 */
	public static synchronized void dispatchEpomBeacons(
			final AbstractAdClientView adClientView,
			SynchronizationType synchronizationType) {
		EpomAppNetwork epomAppNetwork = adClientView.getEpomAppNetwork();
		if(epomAppNetwork!=null){
			try {
				startSyncService(adClientView.getContext(), epomAppNetwork.getAdServerUrl(),
						epomAppNetwork.getImpressionsTrackingBean(),
						synchronizationType);
			} catch (Exception e) {
				AdClientLog
						.e("AdClientSDK",
								"Error while requesting impression beacons synchronization.",
								e);
			}
		}
	}

	/**
	 * The context must be non-null, because it both builds the intent and starts the service.
	 */
	private static synchronized void startSyncService(Context context,
			String adServerUrl, ImpressionsTrackingBean bean,
			SynchronizationType syncType) {
		// start synchronization service
		Intent intent = new Intent(context, AdClientSynchronizer.class);
		// These extra keys must match the ones read in AdClientSynchronizer.onHandleIntent, or the
		// service aborts for missing parameters.
		intent.putExtra("syncType", syncType);
		intent.putExtra("syncData", bean);
		intent.putExtra(ParamsType.AD_SERVER_URL.getUrlField(), adServerUrl);
		context.startService(intent);
	}

}
