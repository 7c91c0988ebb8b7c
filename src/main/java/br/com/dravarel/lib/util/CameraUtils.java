/*
 * Reports whether the device declares the camera system feature, through PackageManager.
 */
package br.com.dravarel.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {

	public static boolean hasCamera(Context context) {
		PackageManager packageManager = context.getPackageManager();
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

}
