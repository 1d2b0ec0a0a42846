package com.dorvofen.core;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The core's single module: set up once from the application Context, it holds the app's
 * identity and the connected Google API client.
 */
public class PwCoreModule {
	
	private static PwCoreModule mInstance;
	
	private Context mContext;
	private GoogleApiClient mGoogleApiClient;
	
	private PwCoreModule() {}
	
	public static synchronized PwCoreModule getInstance() {
		if (mInstance == null) {
			mInstance = new PwCoreModule();
		}
		
		return mInstance;
	}
	
	public void init(Context context) {
		mContext = context.getApplicationContext();
		mGoogleApiClient = new GoogleApiClient(mContext);
		mGoogleApiClient.connect();
	}
	
	/**
	 * The connected client, or null before {@link #init(Context)}.
	 */
	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}
	
	/**
	 * The app credential that signs requests: the application's package name, or "" before init.
	 */
	public String getAppId() {
		return mContext == null ? "" : mContext.getPackageName();
	}
}
