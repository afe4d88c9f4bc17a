/*
 * Static helpers shared by the app: dp-to-pixel conversion, sharing or opening a file through an
 * intent, debug logging, digit-string parsing, and toasts and dialogs. shareFile, openFile and
 * getFileUri build the file Uri the same way, so the provider string must match a FileProvider
 * declared for this package.
 */
package es.valrarex.posplus.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import androidx.core.content.FileProvider;

public class CommonUtils {

    /**
     * Scales by densityDpi over 160 with integer division, so fractions are dropped: 10 dp at 480
     * dpi gives 10 * 480 / 160 = 30 px, and 1 dp at 240 dpi gives 240 / 160 = 1.
     */
    public static int dpToPx(int dp, Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        return (dp * metrics.densityDpi) / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static void shareFile(Context ctx, String filePath, String fileType) {
        File fileWithinMyDir = new File(filePath);

        Uri uri = null;
        // From API 24 the Uri comes from FileProvider.getUriForFile with this package's ".vista.GenFileProvider"
        // string; older releases use a plain file Uri. openFile and getFileUri repeat this choice,
        // so change all three together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".vista.GenFileProvider",
                    fileWithinMyDir);
        } else {
            uri = Uri.fromFile(fileWithinMyDir);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(fileType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content Uri. ACTION_SEND carries the Uri
        // in EXTRA_STREAM, while openFile puts it in the intent data.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ctx.startActivity(intent);
    }

    public static void openFile(Context ctx, String filePath, String fileType) {
        File fileWithinMyDir = new File(filePath);

        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".vista.GenFileProvider",
                    fileWithinMyDir);
        } else {
            uri = Uri.fromFile(fileWithinMyDir);
        }

        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setDataAndType(uri, fileType);
        myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ctx.startActivity(myIntent);
    }

    /**
     * All debug output goes under the single tag CASH_BOX.
     */
    public static void logDebug(String debugMsg) {
        Log.d("CASH_BOX", debugMsg);
    }

    /**
     * Stops at the first non-digit. An empty string has no characters to fail and returns true,
     * and a null string throws.
     */
    public static boolean isNumeric(String str) {
        boolean toRet = true;

        for (int i = 0; toRet && (i < str.length()); i++) {
            toRet = toRet && Character.isDigit(str.charAt(i));
        }

        return toRet;
    }

    /**
     * Returns the first four digits as an int, or 0 when the string has a non-digit or fewer than
     * four characters: "123456" gives 1234, and "0000" gives 0.
     */
    public static int parseLeadingInt(String str) {
        if (!isNumeric(str) || str.length() < 4) {
            return 0;
        }

        int num = Integer.parseInt(str.substring(0, 4));

        if (num > 0) return num;
        else return 0;
    }

    /**
     * Returns the digits after the first four: "123456" gives 56, and exactly four characters give
     * 0. isNumeric puts no limit on length, so a tail beyond int range makes parseInt throw
     * NumberFormatException.
     */
    public static int parseTrailingInt(String str) {
        if (!isNumeric(str) || str.length() <= 4) {
            return 0;
        }

        int num = Integer.parseInt(str.substring(4));

        if (num > 0) return num;
        else return 0;
    }

    public static void showToast(Context ctx, int messageId) {
        Toast toast = Toast.makeText(ctx,
                ctx.getResources().getString(messageId),
                Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToastMessage(Context ctx, String message) {
        Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showDialog(Context ctx, String message,
                                  DialogInterface.OnClickListener listener) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ctx);
        dlgAlert.setMessage(message);
        dlgAlert.setNeutralButton("OK", listener);
        dlgAlert.create().show();
    }

    /**
     * Makes the same Uri choice as shareFile and openFile; 24 is the value of VERSION_CODES.N.
     */
    public static Uri getFileUri(Context ctx, String filePath) {
        File fWithMyDir = new File(filePath);

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= 24)
            fileUri = FileProvider.getUriForFile(ctx,
                    ctx.getApplicationContext().getPackageName() + ".vista.GenFileProvider",
                    fWithMyDir);
        else fileUri = Uri.fromFile(fWithMyDir);

        return fileUri;
    }
}
