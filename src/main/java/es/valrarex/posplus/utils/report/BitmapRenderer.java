package es.valrarex.posplus.utils.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.zxing.oned.Code128Writer;

/**
 * Draws the rows of a ticket into bitmaps: text rows in a monospaced font (12 px per character at
 * factor 1, so 384 px hold 32 characters), images fitted to the paper width and barcodes.
 */
public class BitmapRenderer {

    /**
     * One row of text, widthPx wide. align: -1 left, 0 centre, 1 right. The background is clear,
     * or black with white text when inverse.
     */
    public static Bitmap renderText(String text, int widthFactor, int heightFactor, int widthPx,
                                    int align, boolean inverse, boolean bold, boolean underline) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, bold ? Typeface.BOLD : Typeface.NORMAL));
        paint.setTextSize(20f * heightFactor);
        paint.setTextScaleX((float) widthFactor / heightFactor);
        paint.setUnderlineText(underline);
        paint.setColor(inverse ? Color.WHITE : Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent);

        Bitmap bitmap = Bitmap.createBitmap(widthPx, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (inverse) {
            canvas.drawColor(Color.BLACK);
        }
        float textWidth = paint.measureText(text);
        float x = 0;
        if (align == 0) {
            x = (widthPx - textWidth) / 2f;
        } else if (align == 1) {
            x = widthPx - textWidth;
        }
        canvas.drawText(text, x, -fm.ascent, paint);
        return bitmap;
    }

    /**
     * The image at widthPx: a wider one is scaled down keeping its proportions, a narrower one is
     * centred on white.
     */
    public static Bitmap fitToWidth(Bitmap img, int widthPx) {
        if (img.getWidth() > widthPx) {
            int height = Math.max(1, Math.round((float) img.getHeight() * widthPx / img.getWidth()));
            return Bitmap.createScaledBitmap(img, widthPx, height, true);
        }
        Bitmap out = Bitmap.createBitmap(widthPx, img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(img, (widthPx - img.getWidth()) / 2f, 0, null);
        return out;
    }

    /** A Code 128 barcode, one pixel per module, black on white, the given height. */
    public static Bitmap renderBarcode(String code, int height) {
        boolean[] modules = new Code128Writer().encode(code);
        int[] pixels = new int[modules.length * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < modules.length; x++) {
                pixels[y * modules.length + x] = modules[x] ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, modules.length, height, Bitmap.Config.ARGB_8888);
    }

    /** The second bitmap drawn over the first, on a canvas that holds both. */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap out = Bitmap.createBitmap(Math.max(base.getWidth(), top.getWidth()),
                Math.max(base.getHeight(), top.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return out;
    }
}
