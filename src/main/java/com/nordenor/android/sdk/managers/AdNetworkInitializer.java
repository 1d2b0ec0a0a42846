package com.nordenor.android.sdk.managers;

import android.content.Context;

import com.nordenor.android.sdk.type.AdNetwork;

import java.util.EnumSet;
import java.util.Set;

/**
 * Checks once per network that its adapter and the SDK it links are in the build.
 */
public class AdNetworkInitializer {
	private static final Set<AdNetwork> initialized = EnumSet.noneOf(AdNetwork.class);

	public void initialize(Context context, AdNetwork adNetwork) throws ClassNotFoundException {
		synchronized (initialized) {
			if (!initialized.contains(adNetwork)) {
				Class.forName(adNetwork.getAdapterClassName());
				initialized.add(adNetwork);
			}
		}
	}
}
