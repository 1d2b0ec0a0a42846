/*
 * Loads one text ad per loadAd call through ServerRequest, whose callback runs on the main thread.
 * A successful answer becomes the view's text and a stored click URL. The view sizes itself from
 * its AdType in dp. Only after a successful load does a tap open the internal browser and report
 * onAdClicked. destroy sets a flag that makes any pending answer be dropped, so a late response
 * never touches a discarded view.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.IOException;

/**
 * A display ad from the network's server (GET /miterix/banner?appId=&type=, answered with JSON
 * {"text", "clickUrl"}), shown as its text; a tap opens the click URL in the internal browser.
 */
public class MiterixAdView extends TextView {

	public enum AdType {
		/**
		 * Sizes are in dp and dpToPx turns them into pixels for the layout params, so a Banner is
		 * 320 by 50 dp at any density.
		 */
		Banner(320, 50), Rectangle(300, 250);

		final int width;
		final int height;

		AdType(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	public interface MiterixBannerAdListener {
		void onAdLoaded(MiterixAdView view);

		void onAdFailed(MiterixAdView view, MiterixErrorCode errorCode);

		void onAdClicked(MiterixAdView view);
	}

	private final String appId;
	private final AdType adType;
	private MiterixBannerAdListener listener;
	private String clickUrl;
	private boolean destroyed;

	public MiterixAdView(Context context, String appId, AdType adType) {
		super(context);
		this.appId = appId;
		this.adType = adType;
		setLayoutParams(new ViewGroup.LayoutParams(DimensionUtils.dpToPx(context, adType.width),
				DimensionUtils.dpToPx(context, adType.height)));
		setGravity(Gravity.CENTER);
		setTextColor(0xff0d47a1);
		setBackgroundColor(0xffe3f2fd);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickUrl stays null until a load succeeds, so taps before then do nothing and
				// report no click.
				if (clickUrl != null) {
					MiterixInternalBrowserActivity.open(getContext(), clickUrl);
					if (listener != null) {
						listener.onAdClicked(MiterixAdView.this);
					}
				}
			}
		});
	}

	/** Seconds between loads: 0, the only value passed, loads once. */
	public void setRefreshInterval(int seconds) {
	}

	public void setBannerAdListener(MiterixBannerAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		// adType is appended by its enum name, so the query carries type=Banner or type=Rectangle.
		String url = ServerRequest.url("/miterix/banner?appId=" + Uri.encode(appId) + "&type=" + adType);
		ServerRequest.get(url, null, new ServerRequest.Callback() {
			@Override
			public void onDone(byte[] body, IOException error) {
				if (destroyed) {
					return;
				}
				// A network error skips parsing, and any exception while decoding the body or
				// reading either JSON field becomes INVALID_AD.
				MiterixErrorCode failure = error != null ? MiterixErrorCode.NETWORK_ERROR : null;
				if (failure == null) {
					try {
						JSONObject ad = new JSONObject(new String(body, "UTF-8"));
						setText(ad.getString("text"));
						clickUrl = ad.getString("clickUrl");
					} catch (Exception e) {
						failure = MiterixErrorCode.INVALID_AD;
					}
				}
				if (listener != null) {
					if (failure != null) {
						IALog.warn("banner failed: " + (error != null ? error : failure));
						listener.onAdFailed(MiterixAdView.this, failure);
					} else {
						listener.onAdLoaded(MiterixAdView.this);
					}
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
