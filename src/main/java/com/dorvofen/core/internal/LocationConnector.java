package com.dorvofen.core.internal;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners waiting for a current location. The first fix, a time limit running out,
 * or a null location ends the fused-location updates and answers every waiting listener once.
 */
public class LocationConnector {
	
	public interface OnLocationReceivedListener {
		/** @param location the fix, or null when none came in time or location is not permitted */
		void onLocationReceived(Location location);
	}
	
	/** Time limit of each waiting listener, in milliseconds. */
	static final long LISTENER_TIMEOUT = 30000L;
	
	private static final List<OnLocationReceivedListener> mListeners = new ArrayList<OnLocationReceivedListener>();
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			stopLocationListener(null);
		}
	};
	
	static synchronized void addNewListener(OnLocationReceivedListener listener) {
		mListeners.add(listener);
	}
	
	static void startListenerTimer(OnLocationReceivedListener listener) {
		mHandler.postAtTime(mTimeout, listener, SystemClock.uptimeMillis() + LISTENER_TIMEOUT);
	}
	
	static void stopLocationListener(Location location) {
		try {
			LocationServicesConnector.stopLocationListener();
		} catch (NoClassDefFoundError e) {
		}
		
		List<OnLocationReceivedListener> listeners;
		synchronized (LocationConnector.class) {
			listeners = new ArrayList<OnLocationReceivedListener>(mListeners);
			mListeners.clear();
		}
		for (OnLocationReceivedListener listener : listeners) {
			mHandler.removeCallbacksAndMessages(listener);
			listener.onLocationReceived(location);
		}
	}
}
