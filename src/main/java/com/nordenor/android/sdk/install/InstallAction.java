package com.nordenor.android.sdk.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * A downloaded app package to install, carried in an AdClientSynchronizer intent.
 */
public class InstallAction {
	public static final String EXTRA_FILE = "installFile";
	public static final String EXTRA_TIMESTAMP = "installTimestamp";
	public static final String EXTRA_PACKAGE_NAME = "installPackageName";
	public static final String EXTRA_PACKAGE_VERSION = "installPackageVersion";

	public final File file;
	public final long timestamp;
	public final String packageName;
	public final int packageVersion;

	private InstallAction(File file, long timestamp, String packageName, int packageVersion) {
		this.file = file;
		this.timestamp = timestamp;
		this.packageName = packageName;
		this.packageVersion = packageVersion;
	}

	/**
	 * The install action of the intent, or null when it carries none.
	 */
	public static InstallAction fromIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null || extras.getString(EXTRA_FILE) == null) {
			return null;
		}
		return new InstallAction(new File(extras.getString(EXTRA_FILE)), extras.getLong(EXTRA_TIMESTAMP),
				extras.getString(EXTRA_PACKAGE_NAME), extras.getInt(EXTRA_PACKAGE_VERSION));
	}

	/**
	 * The package installer for the file, started from a service.
	 */
	public Intent getInstallIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
