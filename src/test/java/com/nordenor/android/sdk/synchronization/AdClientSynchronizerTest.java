package com.nordenor.android.sdk.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.nordenor.android.sdk.SdkTestSupport;
import com.nordenor.android.sdk.install.InstallAction;
import com.nordenor.android.sdk.view.AdClientView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each beacon list goes out once per event; an install action is honoured instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClientSynchronizerTest extends SdkTestSupport {

	@Test
	public void eachBeaconListIsSentOncePerEvent() throws Exception {
		AdClientView banner = configure(new AdClientView(activity),
				"{\"banner\":[{\"bannerId\":7,\"type\":\"html\",\"html\":\"ad\"}]}");
		banner.loadAd();
		awaitHeard("received");
		SynchronizationHelper.sendNoImpression(banner);
		SynchronizationHelper.sendAdOpportunity(banner);
		SynchronizationHelper.reportClick(banner);
		// Four hits are expected: the three helper calls plus the impression that the shown ad
		// sent. The server only sees them once runStartedServices hands the intents to the
		// service.
		runStartedServices(4);

		List<String> hits = server.getBeaconHits();
		// Sorting makes the check independent of the order in which the service sends the beacons.
		Collections.sort(hits);
		assertEquals(Arrays.asList("adOpportunity bannerId=7", "click bannerId=7", "impression bannerId=7",
				"noImpression bannerId=7"), hits);
		// Only reportClick reaches the listener, as onShowAdScreen.
		assertEquals("received click ", heard.toString());
	}

	@Test
	public void freshInstallActionOfAMissingPackageStartsTheInstall() throws Exception {
		File apk = File.createTempFile("game", ".apk");
		long now = System.currentTimeMillis();

		// A fresh action for a package that is not installed starts an activity whose data is the
		// APK's file URI.
		assertEquals(Uri.fromFile(apk), install(apk, now, "com.example.game").getData());
		// At two days old (2 × 86,400,000 ms) the same action starts nothing.
		assertNull(install(apk, now - 2 * 86400000L, "com.example.game"));
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.game";
		installed.versionCode = 3;
		// Once the package is installed at versionCode 3, the version given in the extra, a fresh
		// action starts nothing.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		assertNull(install(apk, now, "com.example.game"));
		apk.delete();
		// With the file deleted, a fresh action for an uninstalled package starts nothing either.
		assertNull(install(apk, now, "com.example.other"));
	}

	/** The activity the service starts for an intent with this install action (version 3). */
	private Intent install(File apk, long timestamp, String packageName) {
		Intent intent = new Intent(activity, AdClientSynchronizer.class);
		intent.putExtra(InstallAction.EXTRA_FILE, apk.getPath());
		intent.putExtra(InstallAction.EXTRA_TIMESTAMP, timestamp);
		intent.putExtra(InstallAction.EXTRA_PACKAGE_NAME, packageName);
		intent.putExtra(InstallAction.EXTRA_PACKAGE_VERSION, 3);
		// onHandleIntent runs on the calling thread, so any activity it starts is recorded before
		// the next line reads it.
		Robolectric.buildService(AdClientSynchronizer.class, intent).create().get().onHandleIntent(intent);
		// Null when no activity was started; each call consumes the recorded start.
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}
}
