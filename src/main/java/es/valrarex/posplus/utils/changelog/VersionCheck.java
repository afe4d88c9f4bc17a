/*
 * Builds a query from the app's package name and version name and starts ChangelogTask on a new
 * thread. buildQuery turns such a query string back into Uri.Builder parameters.
 */
package es.valrarex.posplus.utils.changelog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

public class VersionCheck {

    public static Uri.Builder buildQuery(String queryStr) {
        Uri.Builder builder = new Uri.Builder();
        String url = queryStr;
        // Takes the text after the first question mark and splits it on ampersands. Each pair
        // needs text on both sides of its equals sign: a pair like appver= has no index 1 and
        // throws.
        for (String entry : url.split("\\?")[1].split("&")) builder.appendQueryParameter(entry.split("=")[0], entry.split("=")[1]);
        return builder;
    }

    public static void check(Context context, Handler handler) {
        PackageInfo pkginfo = null;
        String currentVersion = "";
        try {
            pkginfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            ;
        }
        // When the package lookup fails, pkginfo stays null and the version stays empty, which
        // makes ChangelogTask skip its request.
        if (pkginfo != null) {
            currentVersion = pkginfo.versionName;
        }
        String query = "?packname=" + context.getPackageName() + "&appver=" + currentVersion;
        new Thread(new ChangelogTask( currentVersion, query, handler)).start();
    }

}
