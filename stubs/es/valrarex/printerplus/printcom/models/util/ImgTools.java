/*
 * Stand-in for the printer app's SDK (es.valrarex.printerplus.printcom.models.util.ImgTools), which is not
 * published anywhere. Picture helper: scales a bitmap to a width, keeping its proportions.
 */
package es.valrarex.printerplus.printcom.models.util;

import android.graphics.Bitmap;

public class ImgTools {

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth) {
        int newHeight = Math.max(1, Math.round((float) bm.getHeight() * newWidth / bm.getWidth()));
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
