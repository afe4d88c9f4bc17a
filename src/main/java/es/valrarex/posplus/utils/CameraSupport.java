/*
 * Reports whether the device declares a camera, using the package manager's system features.
 */
package es.valrarex.posplus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CameraSupport {

    @SuppressLint("ObsoleteSdkInt")
    @SuppressWarnings("deprecation")
    public static boolean hasCamera(Context context) {

        // FEATURE_CAMERA_ANY exists from API 17 on, so it is used above JELLY_BEAN; on older
        // releases the method checks only for a front camera.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            return context
                    .getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_CAMERA_ANY);
        }
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT);
    }
}
