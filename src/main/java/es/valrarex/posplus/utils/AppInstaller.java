package es.valrarex.posplus.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Questions about other apps on the device (installed package, a viewer for a file type) and the
 * store page that offers one.
 */
public class AppInstaller {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when some app can open a file of the given MIME type. */
    public static boolean hasAppForMimeType(Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(mimeType);
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Opens the store page of a package; the web page when no store app is there. */
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Brings this app up to date: its own store page. */
    public static void syncApp(Context context) {
        openStorePage(context, context.getPackageName());
    }
}
